package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.CustomWebViewActivity;
import com.caltavo.sportsmanias.Models.Feed;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleArticle;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleFooter;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleTweet;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleVideo2;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleVideoFull;
import com.caltavo.sportsmanias.animations.DisplayNextView;
import com.caltavo.sportsmanias.animations.Flip3dAnimation;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.listener.ListenerClickShare;
import com.caltavo.sportsmanias.widgets.HeaderRecyclerViewAdapterV2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The VIEW ALL tab (and the head-to-head feed): tweets, articles and videos (Feed items) mixed,
 * each on its own card, under a header with the team's score bar (filled by the fragment) and the
 * "+ VIEW n NEW TWEETS" bar, and above the loading footer. A tweet is a one-face card; articles and
 * videos have a front (picture, title) and a back (writer, text) that FLIP turns between. A tap on
 * the picture or the text opens the item in CustomWebViewActivity; the reply, retweet, favorite and
 * share buttons go through ListenerClickShare. The ARTICLES and VIDEOS adapters extend this one,
 * with their own header row and video card.
 */
public class CardListViewAllAdapter2 extends HeaderRecyclerViewAdapterV2 implements View.OnClickListener {

    static final int TYPE_TWEET = 0;
    static final int TYPE_ARTICLE = 1;
    static final int TYPE_VIDEO = 2;
    static final int TYPE_VIDEO_FULL = 3;

    Context context;
    final LayoutInflater li;
    ArrayList<Feed> data;
    String path_server_images = "";
    View footer, header;
    OnListenerHeaderCards listener;
    /** Last count given to updateNewTweetsCount, shown again when the header is (re)bound. */
    int newTweetsCount;

    public CardListViewAllAdapter2(Context context, ArrayList<Feed> data, boolean isgeneric, OnListenerHeaderCards listener) {
        this.context = context;
        // A tab built with no items still takes the pages loaded later.
        this.data = data != null ? data : new ArrayList<Feed>();
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // Generic lists get relative picture paths from the media host.
        if (isgeneric)
            path_server_images = "http://images.media.example";
    }

    /** The header row's layout: it holds btn_load_news and text_count (and here score_bar). */
    int headerLayout() {
        return R.layout.nw_list_item_tw_header;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        header = li.inflate(headerLayout(), parent, false);
        VHCardStyleHeader hHeader = new VHCardStyleHeader(header);
        hHeader.btn_load_news.setOnClickListener(this);
        return hHeader;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        VHCardStyleHeader hHeader = (VHCardStyleHeader) holder;
        listener.updateNewTweetsCount(hHeader.btn_load_news, hHeader.text_count, newTweetsCount);
        listener.updateHeaderScoreView(hHeader);
    }

    @Override
    public boolean useFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        footer = li.inflate(R.layout.list_item_footer_loading, parent, false);
        return new VHCardStyleFooter(footer);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TWEET:
                return new VHCardStyleTweet(li.inflate(R.layout.nw_list_item_tw_tweet, parent, false));
            case TYPE_VIDEO:
                return new VHCardStyleVideo2(li.inflate(R.layout.nw_list_item_tw_video, parent, false));
            case TYPE_VIDEO_FULL:
                return new VHCardStyleVideoFull(li.inflate(R.layout.nw_list_item_tw_video, parent, false));
            default:
                return new VHCardStyleArticle(li.inflate(R.layout.nw_list_item_tw_article, parent, false));
        }
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder hold, int position) {
        final Feed feed = data.get(position);

        if (hold instanceof VHCardStyleTweet) {
            VHCardStyleTweet h = (VHCardStyleTweet) hold;
            bindTop(feed, position, h.ic_tw_or_video_View, h.timeView, null, h.switchView, null, null, null);
            // A tweet has a single face: nothing to flip to.
            h.switchView.setVisibility(View.GONE);
            bindWriter(feed, position, h.writer_bg_View, h.writer_name_view, h.writer_twitter_user_View,
                    h.writer_publication_View, h.writer_text_tweet_View);
            bindPicture(feed, position, h.bgView, true);
            bindActions(feed, h.btn_sh_tweet, h.btn_sh_retweet, h.btn_sh_favorite, h.btn_sh_share);

        } else if (hold instanceof VHCardStyleArticle) {
            VHCardStyleArticle h = (VHCardStyleArticle) hold;
            bindTop(feed, position, h.ic_tw_or_video_View, h.timeView, h.timeViewBack, h.switchView, h.switchViewBack,
                    h.frontView, h.backView);
            bindFront(feed, position, h.bgView, h.playVideoView, h.titleView, h.featuredView, h.fantasyLabelView);
            bindWriter(feed, position, h.writer_bg_View, h.writer_name_view, h.writer_twitter_user_View,
                    h.writer_publication_View, h.writer_text_tweet_View);
            bindActions(feed, h.btn_sh_tweet, h.btn_sh_retweet, h.btn_sh_favorite, h.btn_sh_share);

        } else if (hold instanceof VHCardStyleVideo2) {
            VHCardStyleVideo2 h = (VHCardStyleVideo2) hold;
            bindTop(feed, position, h.ic_tw_or_video_View, h.timeView, h.timeViewBack, h.switchView, h.switchViewBack,
                    h.frontView, h.backView);
            bindFront(feed, position, h.bgView, h.playVideoView, h.titleView, h.featuredView, h.fantasyLabelView);
            bindWriter(feed, position, h.writer_bg_View, h.writer_name_view, h.writer_twitter_user_View,
                    h.writer_publication_View, h.writer_text_tweet_View);
            bindActions(feed, h.btn_sh_tweet_front, h.btn_sh_retweet_front, h.btn_sh_favorite_front, h.btn_sh_share_front);
            bindActions(feed, h.btn_sh_tweet, h.btn_sh_retweet, h.btn_sh_favorite, h.btn_sh_share);

        } else if (hold instanceof VHCardStyleVideoFull) {
            VHCardStyleVideoFull h = (VHCardStyleVideoFull) hold;
            bindTop(feed, position, h.ic_tw_or_video_View, h.timeView, h.timeViewBack, h.switchView, h.switchViewBack,
                    h.frontView, h.backView);
            bindFront(feed, position, h.bgView, h.playVideoView, h.titleView, h.featuredView, h.fantasyLabelView);
            bindWriter(feed, position, h.writer_bg_View, h.writer_name_view, h.writer_twitter_user_View,
                    h.writer_publication_View, h.writer_text_tweet_View);
            bindActions(feed, h.btn_sh_tweet_front, h.btn_sh_retweet_front, h.btn_sh_favorite_front, h.btn_sh_share_front);
            bindActions(feed, h.btn_sh_tweet, h.btn_sh_retweet, h.btn_sh_favorite, h.btn_sh_share);
        }
    }

    @Override
    public int getBasicItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return cardType(position, TYPE_VIDEO);
    }

    /** Tweets get the tweet card, videos the given video card, everything else the article card. */
    int cardType(int position, int videoType) {
        Feed feed = data.get(position);
        if (feed.isTweet()) return TYPE_TWEET;
        if (feed.isVideo()) return videoType;
        return TYPE_ARTICLE;
    }

    //================================================================================
    // Binding
    //================================================================================

    /**
     * The top panel of each face: kind icon, age, and the FLIP control, which carries both faces
     * and the position in its tags. The face shown follows the item's isFirtsView flag.
     */
    private void bindTop(Feed feed, int position, TextView icon, TextView time, TextView timeBack,
                         TextView switchView, TextView switchViewBack, View front, View back) {
        icon.setText(feed.isTweet() ? R.string.icon_twitter : feed.isVideo() ? R.string.icon_video : R.string.icon_article);
        time.setText(feed.getStrTimeCreated_at());
        if (timeBack != null) timeBack.setText(feed.getStrTimeCreated_at());
        if (front == null || back == null) return;

        for (TextView flip : new TextView[]{switchView, switchViewBack}) {
            flip.setVisibility(View.VISIBLE);
            flip.setTag(R.id.tag_first, front);
            flip.setTag(R.id.tag_second, back);
            flip.setTag(R.id.tag_three, position);
            flip.setOnClickListener(this);
        }
        front.setVisibility(feed.isFirtsView() ? View.VISIBLE : View.GONE);
        back.setVisibility(feed.isFirtsView() ? View.GONE : View.VISIBLE);
    }

    /** The front face: picture (opens the item), PLAY for videos, title and labels. */
    private void bindFront(Feed feed, int position, ImageView bg, TextView play, TextView title, View featured, View fantasy) {
        bindPicture(feed, position, bg, false);
        play.setVisibility(feed.isVideo() ? View.VISIBLE : View.GONE);
        play.setTag(position);
        play.setOnClickListener(openListener);
        title.setText(feed.getTitle());
        title.setTag(position);
        title.setOnClickListener(openListener);
        featured.setVisibility(feed.isFeatured() ? View.VISIBLE : View.GONE);
        fantasy.setVisibility(feed.isFantasy() ? View.VISIBLE : View.GONE);
    }

    private void bindPicture(Feed feed, int position, ImageView bg, boolean hideWhenNone) {
        bg.setTag(position);
        bg.setOnClickListener(openListener);
        String img = imageUrl(feed.getImg());
        if (img.isEmpty()) {
            bg.setImageResource(R.drawable.pre);
            bg.setVisibility(hideWhenNone ? View.GONE : View.VISIBLE);
        } else {
            bg.setVisibility(View.VISIBLE);
            Picasso.with(context).load(img).placeholder(R.drawable.pre).error(R.drawable.pre).fit().centerCrop().into(bg);
        }
    }

    /** The writer: avatar, name, @account, publication and the text (which opens the item). */
    private void bindWriter(Feed feed, int position, ImageView avatar, TextView name, TextView account,
                            TextView publication, TextView text) {
        String img = imageUrl(feed.getAuthorimg());
        if (img.isEmpty()) {
            avatar.setImageResource(R.drawable.pre);
        } else {
            Picasso.with(context).load(img).placeholder(R.drawable.pre).error(R.drawable.pre).fit().centerCrop().into(avatar);
        }
        name.setText(feed.getAuthor());
        account.setText(feed.getAuthoracc().isEmpty() ? "" : "@" + feed.getAuthoracc());
        publication.setText(feed.getPublication());
        text.setText(feed.getText().isEmpty() ? feed.getTitle() : feed.getText());
        text.setTag(position);
        text.setOnClickListener(openListener);
    }

    /**
     * Reply, retweet and favorite act on the item's tweet, so only items with a tweet id show them;
     * share is there for every item.
     */
    private void bindActions(Feed feed, TextView reply, TextView retweet, TextView favorite, TextView share) {
        int tweetActions = feed.getTweetid() != null && !feed.getTweetid().isEmpty() ? View.VISIBLE : View.GONE;
        reply.setVisibility(tweetActions);
        retweet.setVisibility(tweetActions);
        favorite.setVisibility(tweetActions);
        reply.setOnClickListener(new ListenerClickShare(context, feed, ListenerClickShare.REPLY));
        retweet.setOnClickListener(new ListenerClickShare(context, feed, ListenerClickShare.RETWEET));
        favorite.setOnClickListener(new ListenerClickShare(context, feed, ListenerClickShare.FAVORITE));
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new ListenerClickShare(context, feed, ListenerClickShare.SHARE));
    }

    private String imageUrl(String img) {
        if (img == null || img.isEmpty()) return "";
        return img.startsWith("http") ? img : path_server_images + img;
    }

    //================================================================================
    // Opening an item
    //================================================================================

    /** Views tagged with an item's position open that item in the in-app reader. */
    private final View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer && (Integer) tag < data.size()) openItem(data.get((Integer) tag));
        }
    };

    /**
     * Opens the item in CustomWebViewActivity with the extras it reads. The team lookup runs off the
     * main thread, as for rumors, and the start is posted back to it; with MY TEAMS shown the item's
     * own team is used.
     */
    void openItem(final Feed feed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String team_id = AppGlobalSettings.getInstance().getTeam_Id();
                if (team_id == null || team_id.equalsIgnoreCase("-1"))
                    team_id = feed.getTeamid();
                DBTeam team = SportsmaniasApplication.getInstance().getTeamById(team_id);

                String team_name = feed.getTeamName(),
                        team_label_2 = team_name,
                        city_or_league = "",
                        team_icon = "";
                if (team != null) {
                    team_label_2 = team.getLabel2();
                    city_or_league = team.getLabel1();
                    team_icon = team.getTeam_img();
                }
                final Bundle extras = new Bundle();
                extras.putString("url", feed.getUrl());
                // Tweets share their link, everything else its share URL (as ListenerClickShare does).
                extras.putString("shareurl", feed.isTweet() ? feed.getLinkurl() : feed.getShareurl());
                extras.putString("url_teamicon", team_icon);
                extras.putString("team_name", team_name);
                extras.putString("teamNameLabel2", team_label_2);
                extras.putString("cityOrLeague", city_or_league);
                extras.putString("id", feed.getId());
                extras.putString("label", feed.getType());
                extras.putString("title", feed.getTitle());
                extras.putString("author", feed.getAuthoracc());
                extras.putBoolean("enabledShare", true);
                extras.putBoolean("is_rumor", false);
                extras.putString("typeTweet", feed.getType());
                extras.putString("teamId", team_id);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, CustomWebViewActivity.class);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                });
                if (!feed.getTeamName().isEmpty())
                    ListenerClickShare.sendToGAnalyticsScreenName(ListenerClickShare.OPEN, feed.getType(),
                            feed.getTeamName(), feed.getTitle(), feed.getId());
            }
        }).start();
    }

    //================================================================================
    // Clicks: FLIP and the new-tweets header
    //================================================================================

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_load_news) {
            if (header != null && header.getTag() instanceof VHCardStyleHeader)
                listener.onClickButtonLoadNews((VHCardStyleHeader) header.getTag());

        } else if (v.getId() == R.id.switch_view) {
            View frontview = (View) v.getTag(R.id.tag_first);
            View backview = (View) v.getTag(R.id.tag_second);
            int position = (Integer) v.getTag(R.id.tag_three);
            Feed feed = data.get(position);
            // The flag still names the face shown when the turn starts; it is toggled after.
            applyRotation(0, feed.isFirtsView() ? 90 : -90, frontview, backview, feed.isFirtsView());
            feed.setIsFirstView(!feed.isFirtsView());
            ListenerClickShare.sendToGAnalyticsScreenName(ListenerClickShare.FLIP, feed.getType(),
                    feed.getTeamName(), feed.getTitle(), feed.getId());
        }
    }

    /** The first half of the flip; DisplayNextView swaps the faces and turns the other one in. */
    private void applyRotation(float start, float end, View viewFirst, View viewSecond, boolean isfirstView) {
        float centerX = (isfirstView ? viewFirst : viewSecond).getWidth() / 2.0f;
        float centerY = (isfirstView ? viewFirst : viewSecond).getHeight() / 2.0f;
        Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isfirstView, viewFirst, viewSecond));
        if (isfirstView) {
            viewFirst.startAnimation(rotation);
        } else {
            viewSecond.startAnimation(rotation);
        }
    }

    //================================================================================
    // Called by the fragments
    //================================================================================

    /** "append" adds older items at the end, "prepend" newer ones at the start. */
    public void addItems(String action, ArrayList<Feed> data_from_server) {
        if (action.equalsIgnoreCase("append")) {
            this.data.addAll(data_from_server);
        } else if (action.equalsIgnoreCase("prepend")) {
            this.data.addAll(0, data_from_server);
        }
    }

    /** The adapter's own list, so the fragment's paging cursors follow the merged items. */
    public ArrayList<Feed> getmData() {
        return data;
    }

    /** Shows (count > 0) or hides the "+ VIEW n NEW TWEETS" bar through the fragment. */
    public void updateNewTweetsCount(int tweets_new_count) {
        newTweetsCount = tweets_new_count;
        if (header != null && header.getTag() instanceof VHCardStyleHeader) {
            VHCardStyleHeader vholder = (VHCardStyleHeader) header.getTag();
            listener.updateNewTweetsCount(vholder.btn_load_news, vholder.text_count, tweets_new_count);
        }
    }

    public void showHideFooterProgressBar(int visibility) {
        if (footer != null && footer.getTag() instanceof VHCardStyleFooter) {
            ((VHCardStyleFooter) footer.getTag()).progressBar.setVisibility(visibility);
        }
    }

    /** Has the fragment redraw the score bar in the header, once the header exists. */
    public void updateHeaderScoreView() {
        if (header != null && header.getTag() instanceof VHCardStyleHeader) {
            listener.updateHeaderScoreView((VHCardStyleHeader) header.getTag());
        }
    }
}
