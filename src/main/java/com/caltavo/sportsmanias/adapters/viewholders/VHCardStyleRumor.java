/*
 * Holds the views of a two-sided rumor card. The constructor finds the front and back halves, then
 * the top panel of each side. It then resolves the title, sharer and time on the front, and the
 * rumor text and share buttons on the back. Because time and switch_view exist in both top panels,
 * each is looked up from its own panel, which must therefore be found first.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class VHCardStyleRumor extends RecyclerView.ViewHolder {
	public View frontView;
	public View backView;

	public View panelTop;
	public View panelTopBack;
	public ImageView bgView;

	public TextViewWithFont timeView;
	public TextViewWithFont timeViewBack;
	public TextViewWithFont switchView;
	public TextViewWithFont switchViewBack;

	public TextViewWithFont btn_sh_tweet;
	public TextViewWithFont btn_sh_retweet;
	public TextViewWithFont btn_sh_favorite;
	public TextViewWithFont btn_sh_share;

	public TextViewWithFont titleView;
	public TextViewWithFont share_by;
	public TextViewWithFont desc_rumor;

	/**
	 * Taken from the front top panel only; there is no back-side field for this id.
	 */
	public TextViewWithFont ic_tw_or_video_View;

    public VHCardStyleRumor(View convertView) {
        super(convertView);


		frontView = convertView.findViewById(R.id.front_view);
		backView = convertView.findViewById(R.id.back_view);

		// Searching from frontView picks the front copy of panel_top_switcher, even though
		// backView holds one too.
		panelTop = frontView.findViewById(R.id.panel_top_switcher);
		panelTopBack = backView.findViewById(R.id.panel_top_switcher);
		bgView = (ImageView) frontView.findViewById(R.id.bg);

		titleView = (TextViewWithFont) frontView.findViewById(R.id.title);
		share_by = (TextViewWithFont) frontView.findViewById(R.id.shared_by);
		// The rumor text lives on the back half, while the title and sharer above are on the
		// front.
		desc_rumor = (TextViewWithFont) backView.findViewById(R.id.desc_rumor);
		ic_tw_or_video_View = (TextViewWithFont) panelTop.findViewById(R.id.ic_tw);
		timeView = (TextViewWithFont) panelTop.findViewById(R.id.time);
		timeViewBack = (TextViewWithFont) panelTopBack.findViewById(R.id.time);
		switchView = (TextViewWithFont) panelTop.findViewById(R.id.switch_view);
		switchViewBack = (TextViewWithFont) panelTopBack.findViewById(R.id.switch_view);

		btn_sh_tweet = (TextViewWithFont) backView.findViewById(R.id.sh_tweet);
		btn_sh_retweet = (TextViewWithFont) backView.findViewById(R.id.sh_retweet);
		btn_sh_favorite = (TextViewWithFont) backView.findViewById(R.id.sh_favorite);
		btn_sh_share = (TextViewWithFont) backView.findViewById(R.id.sh_share);



	}
}
