/*
 * Holds the views of a single-sided tweet card, with no front, back or back-copy fields. Apart
 * from the top panel's icon, time and switch views, every child is searched from the whole item
 * view, so each lookup returns the first match for its id. The constructor finds panelTop first,
 * because the three lookups scoped to it would otherwise start from null and throw
 * NullPointerException.
 */
package com.caltavo.sportsmanias.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;
import com.makeramen.roundedimageview.RoundedImageView;

public class VHCardStyleTweet extends RecyclerView.ViewHolder {
	public View panelTop;
	public ImageView bgView;

	public TextViewWithFont timeView;
	public TextViewWithFont switchView;

	public TextViewWithFont btn_sh_tweet;
	public TextViewWithFont btn_sh_retweet;
	public TextViewWithFont btn_sh_favorite;
	public TextViewWithFont btn_sh_share;


	/**
	 * Writer avatar, name, handle, publication and tweet text, all searched directly under the
	 * item view.
	 */
	public RoundedImageView writer_bg_View;
	public TextViewWithFont writer_name_view;
	public TextViewWithFont writer_twitter_user_View;
	public TextViewWithFont writer_publication_View;
	public TextViewWithFont writer_text_tweet_View;

	public TextViewWithFont ic_tw_or_video_View;

    public VHCardStyleTweet(View convertView) {
        super(convertView);


        panelTop = convertView.findViewById(R.id.panel_top_switcher);
        bgView = (ImageView) convertView.findViewById(R.id.bg);

        writer_bg_View = (RoundedImageView) convertView.findViewById(R.id.writer_ic);
        writer_name_view = (TextViewWithFont) convertView.findViewById(R.id.writer_name);
        writer_twitter_user_View = (TextViewWithFont) convertView.findViewById(R.id.writer_twitter_user);
        writer_publication_View = (TextViewWithFont) convertView.findViewById(R.id.writer_publication);
        writer_text_tweet_View = (TextViewWithFont) convertView.findViewById(R.id.writer_text_tweet);
		// Scoped to panelTop, so ic_tw, time and switch_view resolve inside the top panel rather
		// than anywhere else in the item.
		ic_tw_or_video_View = (TextViewWithFont) panelTop.findViewById(R.id.ic_tw);
		timeView = (TextViewWithFont) panelTop.findViewById(R.id.time);
        switchView = (TextViewWithFont) panelTop.findViewById(R.id.switch_view);

		// The share buttons are searched from the whole item, so the first view with each id is
		// taken.
		btn_sh_tweet = (TextViewWithFont) convertView.findViewById(R.id.sh_tweet);
		btn_sh_retweet = (TextViewWithFont) convertView.findViewById(R.id.sh_retweet);
		btn_sh_favorite = (TextViewWithFont) convertView.findViewById(R.id.sh_favorite);
		btn_sh_share = (TextViewWithFont) convertView.findViewById(R.id.sh_share);
    }
}
