/*
 * Holds the views of a two-sided video card that carries two sets of share buttons, one in a front
 * share panel and one on the back. The constructor resolves frontView and backView, then the top
 * panel of each side and the front share panel, and finally searches for children within those
 * containers. The same ids (sh_tweet, sh_retweet, sh_favorite, sh_share, time, switch_view) appear
 * in several containers, and scoping each search keeps the copies apart. Nothing here sets content
 * or listeners; an adapter fills these public fields after construction.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;

public class VHCardStyleVideo2 extends RecyclerView.ViewHolder {
	public View frontView;
	public View backView;

	public View panelTop;
	public View panelTopBack;
	/**
	 * Container of the front copies of the share buttons; it is found from the whole item view
	 * rather than from frontView.
	 */
	public View panelShareFront;
	public ImageView bgView;
	public TextViewWithFont playVideoView;
	public TextViewWithFont titleView;
	public View featuredView;
	public View fantasyLabelView;

	public TextViewWithFont timeView;
	public TextViewWithFont timeViewBack;
	public TextViewWithFont switchView;
	public TextViewWithFont switchViewBack;

	/**
	 * Front-side share buttons, resolved inside panelShareFront; the unsuffixed fields below are
	 * the back-side copies with the same ids.
	 */
	public TextViewWithFont btn_sh_tweet_front;
	public TextViewWithFont btn_sh_retweet_front;
	public TextViewWithFont btn_sh_favorite_front;
	public TextViewWithFont btn_sh_share_front;
	public TextViewWithFont btn_sh_tweet;
	public TextViewWithFont btn_sh_retweet;
	public TextViewWithFont btn_sh_favorite;
	public TextViewWithFont btn_sh_share;

	public RoundedImageView writer_bg_View;
	public TextViewWithFont writer_name_view;
	public TextViewWithFont writer_twitter_user_View;
	public TextViewWithFont writer_publication_View;
	public TextViewWithFont writer_text_tweet_View;

	public TextViewWithFont ic_tw_or_video_View;

    public VHCardStyleVideo2(View convertView) {
        super(convertView);


		frontView = convertView.findViewById(R.id.front_view);
		backView = convertView.findViewById(R.id.back_view);

		// These panels must be found before the time, switch and icon lookups, which search from
		// them; a null panel there throws NullPointerException.
		panelTop = frontView.findViewById(R.id.panel_top_switcher);
		panelTopBack = backView.findViewById(R.id.panel_top_switcher);
		panelShareFront = convertView.findViewById(R.id.panel_share_front);
		bgView = (ImageView) frontView.findViewById(R.id.bg);
		playVideoView = (TextViewWithFont) frontView.findViewById(R.id.play_video);

		titleView = (TextViewWithFont) frontView.findViewById(R.id.title);
		featuredView = frontView.findViewById(R.id.label_featured);
		fantasyLabelView = frontView.findViewById(R.id.label_fantasy);

		writer_bg_View = (RoundedImageView) backView.findViewById(R.id.writer_ic);
		writer_name_view = (TextViewWithFont) backView.findViewById(R.id.writer_name);
		writer_twitter_user_View = (TextViewWithFont) backView.findViewById(R.id.writer_twitter_user);
		writer_publication_View = (TextViewWithFont) backView.findViewById(R.id.writer_publication);
		writer_text_tweet_View = (TextViewWithFont) backView.findViewById(R.id.writer_text_tweet);
		ic_tw_or_video_View = (TextViewWithFont) panelTop.findViewById(R.id.ic_tw);
		timeView = (TextViewWithFont) panelTop.findViewById(R.id.time);
		timeViewBack = (TextViewWithFont) panelTopBack.findViewById(R.id.time);
		switchView = (TextViewWithFont) panelTop.findViewById(R.id.switch_view);
		switchViewBack = (TextViewWithFont) panelTopBack.findViewById(R.id.switch_view);

		// The four front button lookups require panel_share_front to exist in the layout,
		// otherwise searching from a null panelShareFront throws NullPointerException.
		btn_sh_tweet_front = (TextViewWithFont) panelShareFront.findViewById(R.id.sh_tweet);
		btn_sh_retweet_front = (TextViewWithFont) panelShareFront.findViewById(R.id.sh_retweet);
		btn_sh_favorite_front = (TextViewWithFont) panelShareFront.findViewById(R.id.sh_favorite);
		btn_sh_share_front = (TextViewWithFont) panelShareFront.findViewById(R.id.sh_share);

		// The same ids searched under backView give the back-side buttons, distinct from the front
		// ones above.
		btn_sh_tweet = (TextViewWithFont) backView.findViewById(R.id.sh_tweet);
		btn_sh_retweet = (TextViewWithFont) backView.findViewById(R.id.sh_retweet);
		btn_sh_favorite = (TextViewWithFont) backView.findViewById(R.id.sh_favorite);
		btn_sh_share = (TextViewWithFont) backView.findViewById(R.id.sh_share);



	}
}
