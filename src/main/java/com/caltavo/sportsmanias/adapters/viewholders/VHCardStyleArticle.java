/*
 * Holds the views of a two-sided article card for a RecyclerView. The constructor splits the item
 * into a front half and a back half, then looks up each child inside the half or panel that owns
 * it and keeps it in a public field for the adapter to fill. Several ids (panel_top_switcher,
 * time, switch_view) occur in both halves, so scoping each search is what tells the copies apart.
 * The lookups depend on their order, because later searches start from views found earlier.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;

public class VHCardStyleArticle extends RecyclerView.ViewHolder {
    /**
     * Roots of the two halves; every front- or back-scoped lookup below searches under one of
     * these.
     */
    public View frontView;
    public View backView;

	public View panelTop;
	public View panelTopBack;
	public ImageView bgView;
	public TextViewWithFont playVideoView;
	public TextViewWithFont titleView;
	public View featuredView;
	public View fantasyLabelView;

	public TextViewWithFont timeView;
	public TextViewWithFont timeViewBack;
	public TextViewWithFont switchView;
	public TextViewWithFont switchViewBack;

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

    /**
     * If an id is missing from the inflated layout, its field stays null, and a later search that
     * starts from that null view throws NullPointerException. A view of a different type than the
     * cast throws ClassCastException.
     */
    public VHCardStyleArticle(View convertView) {
        super(convertView);


        frontView = convertView.findViewById(R.id.front_view);
        backView = convertView.findViewById(R.id.back_view);

		// This search starts from the whole item rather than frontView, so it returns the first
		// panel_top_switcher the tree search meets; panelTopBack below is confined to backView.
		panelTop = convertView.findViewById(R.id.panel_top_switcher);
		panelTopBack = backView.findViewById(R.id.panel_top_switcher);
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
		// The icon, time and switch views are searched inside panelTop, and time and switch_view
		// again inside panelTopBack, so the same ids yield separate front and back fields.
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
