/*
 * Feeds rumor cards into a RecyclerView that has a header bar for loading newer items and a footer
 * with a loading spinner, and the cards are backed by a list of Rumor objects shared with the
 * caller. Each card binds a team background image, a title, a time, the author and an HTML summary
 * whose links open CustomWebViewActivity. Tapping the card background opens the rumor's external
 * link in the same activity. Card positions are stored as view tags at bind time and read back in
 * click handlers to index the list. The face each card shows is kept in the Rumor model, so a flip
 * stays correct when views are recycled.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.caltavo.sportsmanias.AppGlobalSettings;
import com.caltavo.sportsmanias.CustomWebViewActivity;
import com.caltavo.sportsmanias.Models.Rumor;
import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleFooter;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleHeader;
import com.caltavo.sportsmanias.adapters.viewholders.VHCardStyleRumor;
import com.caltavo.sportsmanias.animations.DisplayNextView;
import com.caltavo.sportsmanias.animations.Flip3dAnimation;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.db.DBTeam;
import com.caltavo.sportsmanias.interfaces.OnListenerHeaderCards;
import com.caltavo.sportsmanias.listener.ListenerClickShare;
import com.caltavo.sportsmanias.widgets.ClickeableSpanNotUnderline;
import com.caltavo.sportsmanias.widgets.HeaderRecyclerViewAdapterV2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the header button and both flip controls, so a single onClick
 * dispatches on the clicked view's id.
 */
public class CardListRumorAdapter2 extends HeaderRecyclerViewAdapterV2 implements View.OnClickListener  {

    Context context;
    private final LayoutInflater li;
    /**
     * Holds the caller's list itself rather than a copy, so addItems, clear and the click handlers
     * all change or read the same list the caller holds.
     */
    ArrayList<Rumor> data;
    String path_server_images = "";
    /**
     * Both stay null until their view holders are created; updateNewTweetsCount and
     * showHideFooterProgressBar check for null, so calls made earlier do nothing.
     */
    View footer,header;
    OnListenerHeaderCards listener;
    public CardListRumorAdapter2(Context context, ArrayList<Rumor> data, boolean isgeneric, OnListenerHeaderCards listener) {
        this.context = context;
        this.data = data;
        li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        if(isgeneric)
            path_server_images = "http://images.media.example";
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is kept in the header field so that later count updates and clicks can
        // reach its holder through the view's tag.
        header = li.inflate(R.layout.new_tweets, parent, false);
        VHCardStyleHeader hHeader = new VHCardStyleHeader(header);
        hHeader.btn_load_news.setOnClickListener(this);
        return new VHCardStyleHeader(header);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean useFooter() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer view is kept so that showHideFooterProgressBar can reach its progress bar
        // later.
        footer = li.inflate(R.layout.list_item_footer_loading, parent, false);
        return new VHCardStyleFooter(footer);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = li.inflate(R.layout.nw_list_item_tw_rumor, parent, false);
        return new VHCardStyleRumor(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder hold, int position) {

        VHCardStyleRumor holder = (VHCardStyleRumor) hold;
        // The position comes straight from the basic-item range, so it indexes data directly, with
        // no offset for the header.
        final Rumor rumor = data.get(position);

        // Tweet, retweet and favourite actions are hidden on rumor cards, which leaves share as
        // the only action button shown.
        holder.btn_sh_tweet.setVisibility(View.GONE);
        holder.btn_sh_retweet.setVisibility(View.GONE);
        holder.btn_sh_favorite.setVisibility(View.GONE);

        holder.btn_sh_share.setOnClickListener(new ListenerClickShare(context,
                            rumor.getTeamId(),//String team_id,
                            "rumor",//String TYPE_TWEET,
                            ListenerClickShare.SHARE,//int my_team_or_shareviaweb,
                            rumor.getId(),//String id,
                            rumor.getTeamName(),//String team_name,
                            rumor.getStrTitle(),//String mes,
                            rumor.getStrAuthor(),//String author,
                            rumor.getShareurl()//String shareurl
        ));



        // Tags are written again on every bind because holders are recycled; a stale tag would
        // make a click open or flip the wrong rumor.
        holder.bgView.setTag(position);

        // The flip controls carry both faces and the position, so onClick can animate the right
        // views without access to the holder.
        holder.switchView.setTag(R.id.tag_first, holder.frontView);
        holder.switchView.setTag(R.id.tag_second, holder.backView);
        holder.switchView.setTag(R.id.tag_three, position);

        holder.switchViewBack.setTag(R.id.tag_first, holder.frontView);
        holder.switchViewBack.setTag(R.id.tag_second, holder.backView);
        holder.switchViewBack.setTag(R.id.tag_three, position);

        // The link span's click handler receives this TextView and reads this tag to find its
        // rumor.
        holder.desc_rumor.setTag(position);

        holder.switchView.setOnClickListener(this);
        holder.switchViewBack.setOnClickListener(this);

        holder.bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time rather than captured, so it
                // matches the most recent bind of this recycled view.
                final int position = (Integer) v.getTag();
                final Rumor rumor = data.get(position);
                if(rumor != null){
                    // The bundle and the team lookup are built on a worker thread; only the
                    // activity launch is posted back to the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final Bundle extras = new Bundle();

                            String urlOpen = rumor.getStrLinkExternal();

                            String shareUrl = rumor.getStrLink();
                            // When the rumor is not shared on site, the share URL falls back to
                            // the external link, the same one that is opened.
                            if (!rumor.isShareonsite())
                                shareUrl = rumor.getStrLinkExternal();

                            String team_name = rumor.getTeamName(),
                                    team_label_2 = team_name,
                                    city_or_league = "",
                                    team_id = AppGlobalSettings.getInstance().getTeam_Id();
                            // A global team id of "-1" means no team is selected, so the rumor's
                            // own team is used for the lookup and the extras.
                            if (team_id.equalsIgnoreCase("-1")) {
                                team_id = rumor.getTeamId();
                            }
                            DBTeam team = SportsmaniasApplication.getInstance().getTeamById(team_id);
                            if(team!=null){
                                team_label_2 = team.getLabel2();
                                city_or_league = team.getLabel1();
                            }
                            extras.putString("url", urlOpen);
                            extras.putString("shareurl", shareUrl);
                            extras.putString("url_teamicon", rumor.getTeam_img());
                            extras.putString("team_name", team_name);
                            extras.putString("teamNameLabel2", team_label_2);
                            extras.putString("id",  rumor.getId());
                            extras.putString("label", "article");
                            extras.putString("author", rumor.getStrAuthor());
                            final String title_ = rumor.getStrTitle();
                            extras.putString("title", title_);
                            extras.putBoolean("enabledShare", true);
                            extras.putString("cityOrLeague", city_or_league);
                            extras.putBoolean("is_rumor", true);
                            extras.putString("typeTweet", "rumor");
                            extras.putString("teamId",   team_id);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, CustomWebViewActivity.class);
                                    intent.putExtras(extras);
                                    context.startActivity(intent);
                                }
                            });

                            // The analytics name comes from the rumor's team name, or else from
                            // the looked-up team; with neither, nothing is sent.
                            String team_team = "";
                            if(rumor.getTeamName()!=null && !rumor.getTeamName().isEmpty())
                                team_team = rumor.getTeamName();
                            else if(team!=null)
                                team_team = team.getStrName();
                            if(!team_team.isEmpty()) {
                                // The name is lower-cased with spaces turned into hyphens, so "Red
                                // Sox" is sent as "red-sox".
                                ListenerClickShare.sendToGAnalyticsScreenName(ListenerClickShare.OPEN, "rumor",
                                        team_team.toLowerCase().replace(" ", "-"), title_,
                                        rumor.getId());
                            }
                        }
                    }).start();

                }
            }
        });

        // The author is shown on the card's back face label as "Shared by " followed by the name,
        // and a null author shows as "Shared by null".
        holder.share_by.setText("Shared by "+rumor.getStrAuthor());
        // A trailing "more" anchor to the external link is built here; when the summary is present
        // it becomes a clickable span after setTextViewHTML.
        String _more = "<a href='"+rumor.getStrLinkExternal()+"'>"+"more"+"</a>";

        if(rumor.getStrSummary() != null ) {
            // LinkMovementMethod is needed for the TextView to pass touches to its clickable
            // spans; without it the links do nothing.
            holder.desc_rumor.setMovementMethod(LinkMovementMethod.getInstance());
            setTextViewHTML( holder.desc_rumor, rumor.getStrSummary() + _more);
        } else {
            holder.desc_rumor.setMovementMethod(LinkMovementMethod.getInstance());
            setTextViewHTML( holder.desc_rumor, rumor.getStrTitle());
        }


        holder.timeView.setText(rumor.getStrTimeRumorCreated_at());
        holder.timeViewBack.setText(rumor.getStrTimeRumorCreated_at());

        holder.ic_tw_or_video_View.setText(R.string.icon_comment);
        // The background URL is built from the team id, so team id "12" loads
        // .../img/teams/12_card_bg.jpg, with the same placeholder drawable shown while loading and
        // on error.
        String url = String.format("http://static.media.example/img/teams/%s_card_bg.jpg", rumor.getTeamId());
        Picasso.with(context).load(url).placeholder(R.drawable.pre).
                error(R.drawable.pre).fit().centerCrop().into(holder.bgView);
        holder.titleView.setText(rumor.getStrTitle());
        holder.switchView.setVisibility(View.VISIBLE);
        // Which face is visible comes from the model, so a recycled holder shows this rumor's flip
        // state and not that of the item it showed before.
        if(rumor.isFirtsView()){
            holder.frontView.setVisibility(View.VISIBLE);
            holder.backView.setVisibility(View.GONE);
        }else{
            holder.frontView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getBasicItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every basic item uses the same view type, so one holder class serves all cards.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The "+ VIEW n NEW TWEETS" bar loads the newer rumors through the fragment.
        if(v.getId() == R.id.btn_load_news && header != null && header.getTag() instanceof VHCardStyleHeader){
            listener.onClickButtonLoadNews((VHCardStyleHeader) header.getTag());
        }
        // Clicks from any other view do nothing here.
        if(v.getId() == R.id.switch_view){
            // These tags were set in onBindBasicItemView: the front face, the back face and the
            // list position.
            View frontview = (View) v.getTag(R.id.tag_first);
            View backview = (View) v.getTag(R.id.tag_second);
            int position = (Integer)v.getTag(R.id.tag_three);
            final Rumor rumor = data.get(position);
            // The front face rotates to +90 degrees, the back face to -90, and in each case the
            // stored flag is then inverted.
            if(rumor.isFirtsView()){
                applyRotation(0, 90, frontview, backview, rumor.isFirtsView());
                rumor.setIsFirstView(!rumor.isFirtsView());
            }else{
                applyRotation(0, -90, frontview, backview, rumor.isFirtsView());
                // The ternary inverts the flag; in this branch the flag is false, so it becomes
                // true.
                rumor.setIsFirstView(rumor.isFirtsView() ? false : true);
            }


            // The flip is reported only when the rumor has a team name, which is hyphenated the
            // same way as on open.
            if(rumor.getTeamName() != null)
                ListenerClickShare.sendToGAnalyticsScreenName(ListenerClickShare.FLIP, "rumor",
                        rumor.getTeamName().toLowerCase().replace(" ", "-"), rumor.getStrTitle(), rumor.getId());
        }
    }


    protected void setTextViewHTML(TextView text, String html) {
        // Html.fromHtml turns each anchor into a URLSpan, and each one found is swapped for an
        // in-app clickable span over the same range.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are copied so that the new span covers exactly the text of the old
        // link.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickeableSpanNotUnderline clickable = new ClickeableSpanNotUnderline() {
            public void onClick(View view) {
                // The view passed here is the TextView holding the span, and its tag was set to
                // the card position during bind.
                int position = (Integer)view.getTag();
                final Rumor rumor = data.get(position);
                if(rumor != null){

                    String team_name = rumor.getTeamName(),
                            team_label_2 = rumor.getTeamName(),
                            city_or_league = "",
                            shareUrl = rumor.getStrLink();
                    if(!rumor.isShareonsite())
                        shareUrl = rumor.getStrLinkExternal();

                    String team_id = AppGlobalSettings.getInstance().getTeam_Id();
                    if(team_id.equalsIgnoreCase("-1")){
                        team_id =  rumor.getTeamId();
                    }
                    DBTeam team = SportsmaniasApplication.getInstance().getTeamById(team_id);
                    if(team != null){
                        team_label_2 = team.getLabel2();
                        city_or_league = team.getLabel1();
                    }

                    Intent intent = new Intent(context, CustomWebViewActivity.class);
                    // The span's own URL is opened instead of the rumor's external link, so each
                    // link in a summary opens its own target.
                    intent.putExtra("url", span.getURL());
                    intent.putExtra("shareurl", shareUrl);
                    intent.putExtra("url_teamicon", rumor.getTeam_img());
                    intent.putExtra("team_name", team_name);
                    intent.putExtra("teamNameLabel2", team_label_2);
                    intent.putExtra("id",  rumor.getId());
                    intent.putExtra("label", "article");
                    intent.putExtra("author", rumor.getStrAuthor());
                    String title_ = rumor.getStrTitle();
                    intent.putExtra("title", title_);
                    intent.putExtra("enabledShare", true);
                    intent.putExtra("cityOrLeague", city_or_league);
                    intent.putExtra("is_rumor", true);
                    intent.putExtra("typeTweet", "rumor");
                    intent.putExtra("teamId",   team_id);


                    // Unlike the background click, this runs directly on the UI thread, because
                    // span clicks are delivered there.
                    context.startActivity(intent);
                }


            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // The old URLSpan is removed so that only the in-app handler reacts, and the default link
        // handling no longer fires.
        strBuilder.removeSpan(span);
    }



    public void addItems(String action,ArrayList<Rumor> data_from_server){
        // Matching ignores case; "append" adds at the end, "prepend" at the front, and any other
        // action leaves the list unchanged.
        if(action.equalsIgnoreCase("append")){
            // No notify call is made here, so the RecyclerView shows the new rumors only after the
            // adapter is notified elsewhere.
            this.data.addAll(data_from_server);
        }else if(action.equalsIgnoreCase("prepend")){
            this.data.addAll(0, data_from_server);
        }

    }

    public ArrayList<Rumor> getmData() {
        return data;
    }

    public void clear(){
        // This empties the list shared with the caller, so the caller's own reference is empty
        // too.
        data.clear();
    }

    public void updateNewTweetsCount( Integer tweets_new_count){
        // This does nothing until the header holder exists and is tagged on the header view.
        if(header!=null && header.getTag()!=null){
            VHCardStyleHeader vholder = (VHCardStyleHeader) header.getTag();
            listener.updateNewTweetsCount(vholder.btn_load_news, vholder.text_count, tweets_new_count);
        }
    }

    public void showHideFooterProgressBar(int visibility){
        // The visibility is applied only when the footer exists and its tag is a footer holder.
        if(footer!=null && footer.getTag()!=null && footer.getTag() instanceof VHCardStyleFooter){
            VHCardStyleFooter vholder = (VHCardStyleFooter) footer.getTag();
            vholder.progressBar.setVisibility(visibility);
        }
    }


    /**
     * The pivot is the centre of the face showing now, which is the one the animation starts on.
     */
    private void applyRotation(float start, float end, View viewFirst , View viewSecond,boolean isfirstView) {
        // Find the center of the container
        float centerX = (isfirstView ? viewFirst : viewSecond).getWidth() / 2.0f;
        // The pivot is half the current face's size, so a 300×200 face rotates about (150, 100).
        float centerY = (isfirstView ? viewFirst : viewSecond).getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        // The rotation runs for 200 ms and speeds up toward its end; fillAfter keeps the face at
        // its final angle once it stops.
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isfirstView, viewFirst, viewSecond));

        // Only the face currently showing is animated, so the listener receives the starting state
        // and both views to continue the flip.
        if (isfirstView) {
            viewFirst.startAnimation(rotation);
        } else {
            viewSecond.startAnimation(rotation);
        }
    }
}
