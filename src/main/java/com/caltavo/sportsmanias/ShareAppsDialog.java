/*
 * Builds a share picker. One of the two constructors first composes the share texts into fields,
 * then a grid dialog lists a Copy entry followed by every installed activity that accepts
 * plain-text ACTION_SEND, except those whose class name contains "plus" or is the gateway
 * activity. The list field feeds both the grid adapter and the click listener, so a grid position
 * is also an index into it. A tap either copies text to the clipboard or sends an explicit intent
 * to the chosen activity, with the text picked by matching the activity class name, and it records
 * an analytics screen for that provider.
 */
package com.caltavo.sportsmanias;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavo.sportsmanias.application.AnalyticsAppScreens;
import com.caltavo.sportsmanias.application.SportsmaniasApplication;
import com.caltavo.sportsmanias.util.Utils;
import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;
import java.util.List;

public class ShareAppsDialog extends Dialog {

    private Context context;

    private GridView gridview;
    private PackageManager pManager;
    /**
     * Share entries in grid order. Index 0 is always the Copy entry, which has no package name or
     * activity info.
     */
    List<AppsItemInfo> list;

    private String bodyMsg;
    private String gmailMsg;
    private String twitterMsg;

    private String articleTitle = "";
    private String autorAcc = "";

    /**
     * Anchor-wrapped article link, used only inside the Gmail HTML body.
     */
    private String urlHtmlSM;
    /**
     * Raw article link. It is null on the app share, which the Copy and Google+ branches check
     * before using it.
     */
    private String urlNotHtml;

    private String gmailSubject;

    /**
     * Alternative link that the Pocket branch sends in place of the article link whenever it is
     * non-null.
     */
    private String urlShareExterna;


    private static final String VIA_SPORTSMANIAS = " via Fanhub.example ";
    private static final String URL_SPORTSMANIAS_SHORT = "http://goo.gl/IdxhwC";
    private static final String VIA_SPORTSMANIAS_ARROBA = "via @fanhub ";

    /**
     * Passed unchanged into every analytics screen name. It is null on the app share.
     */
    private String tweetId;


    /**
     * Shares the app itself. articleTitle and autorAcc stay "", while urlNotHtml, urlShareExterna
     * and tweetId stay null, so tracking on this path sends "@" and a null id, and Copy copies the
     * message.
     */
    public ShareAppsDialog(Context context) {
        super(context);
        this.context = context;
        buildMessage();
        buildDialog();
    }

    /**
     * Builds the share dialog for an article.
     *
     * @param urlShare
     * @param urlShareExterna
     * @param articleTitle
     * @param teamName
     */

    public ShareAppsDialog(Context context, String urlShare, String urlShareExterna, String articleTitle, String teamName, String autor, String tweetId) {

        super(context);
        this.context = context;

        buildMessage(urlShare, urlShareExterna, articleTitle, teamName, autor, tweetId);
        buildDialog();
    }

    private void buildDialog() {

        // The grid lives in a separate Dialog that is created and shown here, so constructing this
        // object puts the picker on screen.
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Share...");
        dialog.setContentView(R.layout.grid_apps);

        gridview = (GridView) dialog.findViewById(R.id.gridview);

        pManager = context.getPackageManager();

        List<ResolveInfo> appList = getAllShareApps(context);

        list = new ArrayList<AppsItemInfo>();

        // The Copy entry goes in first and gets no package or activity info. The click listener
        // catches it by label before any intent is built.
        AppsItemInfo shareItemCopy = new AppsItemInfo();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.copy);
        shareItemCopy.setIcon(drawable);
        shareItemCopy.setLabel("Copy");
        list.add(shareItemCopy);

        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo pinfo = appList.get(i);

            AppsItemInfo shareItem = new AppsItemInfo();
            shareItem.setIcon(pManager.getApplicationIcon(pinfo.activityInfo.applicationInfo));
            shareItem.setLabel(pManager.getApplicationLabel(pinfo.activityInfo.applicationInfo).toString());
            shareItem.setPackageName(pinfo.activityInfo.applicationInfo.packageName);
            shareItem.setActivityInfo(pinfo.activityInfo);
            System.out.println(shareItem.getActivityInfo().name.toLowerCase());
            // The class name is lowercased before matching, so "plus" in any case excludes the
            // entry. For example, a class ending in PlusShareActivity is left out of the grid.
            if (!shareItem.getActivityInfo().name.toLowerCase().contains("plus") && !shareItem.getActivityInfo().name.toLowerCase().contains("com.google.android.libraries.social.gateway.gatewayactivity"))
                list.add(shareItem);

        }

        // Both the adapter and the listener read list by position, so they are attached only after
        // list is complete.
        gridview.setAdapter(new baseAdapter());
        gridview.setOnItemClickListener(new ClickListener());

        dialog.show();

    }

    /**
     * Method build messages
     * share for apps
     *
     * @param urlShare
     * @param urlShareExterna
     * @param articleTitle
     */

    private void buildMessage(String urlShare, String urlShareExterna, String articleTitle, String teamName, String autor, String tweetId) {

        this.autorAcc = autor;
        this.tweetId = tweetId;

        this.articleTitle = articleTitle;
        // For example, the title "Big Win" gives "Big Win via Fanhub.example " followed by
        // urlShare.
        this.bodyMsg = articleTitle + VIA_SPORTSMANIAS + urlShare;

        this.urlHtmlSM = "<a href=\"" + urlShare + "\">" + urlShare + "</a>";
        this.urlNotHtml = urlShare;

        this.urlShareExterna = urlShareExterna;

        // The tweet text is sized using the short link, not urlShare. Utils.cutOffTweet gets the
        // full text plus the title, and its result stands in for the title.
        String tweetMsgFull = articleTitle + VIA_SPORTSMANIAS + URL_SPORTSMANIAS_SHORT;

        String titleTrimmed = Utils.cutOffTweet(tweetMsgFull, articleTitle);

        // The result is the title text, a space, "via @fanhub ", and then the short link, so the
        // article link itself never reaches Twitter.
        this.twitterMsg = titleTrimmed + " " + VIA_SPORTSMANIAS_ARROBA + URL_SPORTSMANIAS_SHORT;

        // This body is HTML. The Gmail branch turns it into styled text with Html.fromHtml.
        this.gmailMsg = articleTitle + VIA_SPORTSMANIAS + urlHtmlSM + "<br /><br />Get all you need on your favorite teams. Download the Fanhub Free App on your <a href=\"http://goo.gl/FsltCz\">iPhone</a>, or <a href=\"http://goo.gl/CJeq53\">iPad</a>, <a href=\"http://goo.gl/368PVp\">Android</a>";

        this.gmailSubject = teamName + VIA_SPORTSMANIAS;

    }

    /**
     * Builds the messages used when
     * sharing the app itself
     */

    private void buildMessage() {

        // Lines are separated by newlines for plain-text apps. The Twitter version below keeps
        // everything on one line.
        this.bodyMsg = "Get all you need on your favorite teams. Download the Fanhub Free App on your " +
                "\niPhone " + "http://goo.gl/FsltCz" +
                "\niPad " + "http://goo.gl/CJeq53" +
                "\nAndroid " + "http://goo.gl/368PVp";

        this.twitterMsg = "Get all you need on your favorite teams. Download the Fanhub Free App on your " +
                "iPhone " + "http://goo.gl/FsltCz" +
                " iPad " + "http://goo.gl/CJeq53" +
                " Android " + "http://goo.gl/368PVp";

        this.gmailMsg = "Get all you need on your favorite teams. Download the Fanhub Free App on your <a href=\"" + "http://goo.gl/FsltCz" + "\">iPhone</a>, " +
                "<a href=\"" + "http://goo.gl/CJeq53" + "\">iPad</a>, " +
                "or <a href=\"" + "http://goo.gl/368PVp" + "\">Android</a>";

        // The app share has no team, so Gmail gets an empty subject.
        this.gmailSubject = "";

    }

    /**
     * Returns every activity that handles plain-text ACTION_SEND, in the order
     * queryIntentActivities gives, copied into a new list.
     */
    public static List<ResolveInfo> getAllShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> shareApps = new ArrayList<ResolveInfo>();

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> packlist = pm.queryIntentActivities(intent, 0);

        for (int i = 0; i < packlist.size(); i++) {
            ResolveInfo pak = (ResolveInfo) packlist.get(i);
            shareApps.add(pak);
        }
        return shareApps;
    }

    private class baseAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null. The adapter and the listener read entries straight from list by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a cell and caches its two views in a ViewHolder tag only when no recycled
            // cell is given. Recycled cells reuse the cached views.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.grid_item_app, null);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.apps_image);
                viewHolder.label = (TextView) convertView.findViewById(R.id.apps_textview);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.icon.setImageDrawable(list.get(position).getIcon());
            viewHolder.label.setText(list.get(position).getLabel().toString());
            return convertView;
        }
    }

    private class ViewHolder {

        private ImageView icon;
        private TextView label;
    }

    private class AppsItemInfo {

        private Drawable icon;
        private String label;
        private String packageName;
        private ActivityInfo activityInfo;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

    }

    private class ClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> gridView, View cell, int iPos, long lPos) {

            // Matched by label rather than position, so any entry whose label contains "Copy"
            // takes this branch, the index 0 entry included.
            if (list.get(iPos).getLabel().contains("Copy")) {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                // Content shares copy their link; the app share (no link) copies its message.
                android.content.ClipData clip = android.content.ClipData.newPlainText("copy", urlNotHtml != null ? urlNotHtml : bodyMsg);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context, "Copied to clipboard.", Toast.LENGTH_SHORT).show();

            } else {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // An explicit component built from package and class, so only the tapped activity
                // receives the intent.
                sharingIntent.setComponent(new ComponentName(list.get(iPos).getPackageName(), list.get(iPos).getActivityInfo().name));
                Log.e("POSICION", Integer.toString(iPos));

                sharingIntent.addCategory("android.intent.category.LAUNCHER");

                // Class-name substring checks run in order and the first match wins. "Gmail" is
                // case-sensitive here, unlike the lowercased filter in buildDialog.
                if (list.get(iPos).getActivityInfo().name.contains("facebook")) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyMsg);
                    gaTracking("facebook");
                } else if (list.get(iPos).getActivityInfo().name.contains("twitter")) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, twitterMsg);
                    gaTracking("twitter");
                } else if (list.get(iPos).getActivityInfo().name.contains("Gmail")) {
                    // Gmail gets an HTML type, a subject, and a styled body from Html.fromHtml
                    // instead of plain text.
                    sharingIntent.setType("text/html");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, gmailSubject);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(gmailMsg));
                    gaTracking("gmail");
                } else if (list.get(iPos).getActivityInfo().name.contains("plus") || list.get(iPos).getActivityInfo().processName.contains("plus")) {

                    // Replaces the explicit intent entirely. The component and LAUNCHER category
                    // set above are dropped. The content URL is the article link when there is one.
                    sharingIntent = new PlusShare.Builder(context)
                            .setText(bodyMsg)
                            .setType("text/plain")
                            .setContentUrl(Uri.parse(urlNotHtml != null ? urlNotHtml : "https://developers.google.com"))
                            .getIntent();
                    // Google+ shares are tracked under "gplus", which gaTracking files as
                    // "message".
                    gaTracking("gplus");

                } else if (list.get(iPos).getActivityInfo().name.contains("ideashower")) {

                    // Pocket gets the external link when one was given, otherwise the article
                    // link. On the app share both are null, so the text extra is null.
                    if (urlShareExterna != null) {
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, urlShareExterna);
                    } else {
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, urlNotHtml);
                    }

                    gaTracking("pocket");

                } else {
                    // The text is also put under "sms_body" so SMS apps prefill it.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyMsg);
                    sharingIntent.putExtra("sms_body", bodyMsg);
                    gaTracking("other-provider");
                }

                // Tracking has already been recorded at this point. Every failure to start shows
                // the same toast.
                try {
                    context.startActivity(sharingIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "The tweet could not share.", Toast.LENGTH_SHORT).show();
                } catch (java.lang.IllegalArgumentException i) {
                    Toast.makeText(context, "The tweet could not share.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "The tweet could not share.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * GA tracking according to
     * type provider
     *
     * @param providerType
     */
    private void gaTracking(String providerType) {

        // Only facebook, twitter and gmail get their own screen names. gplus, pocket and
        // other-provider all fall to "message". The author "Team Desk" becomes "@team-desk", while
        // the app share's empty author gives "@".
        if (providerType.equalsIgnoreCase("facebook")) {

            SportsmaniasApplication.createScreenTracker(
                    AnalyticsAppScreens.getScreenNameShare(
                            "facebook",
                            "@" + autorAcc.toLowerCase().replace(" ", "-"),
                            tweetId));

        } else if (providerType.equalsIgnoreCase("twitter")) {

            SportsmaniasApplication.createScreenTracker(
                    AnalyticsAppScreens.getScreenNameShare(
                            "twitter",
                            "@" + autorAcc.toLowerCase().replace(" ", "-"),
                            tweetId));

        } else if (providerType.equalsIgnoreCase("gmail")) {

            SportsmaniasApplication.createScreenTracker(
                    AnalyticsAppScreens.getScreenNameShare(
                            "mail",
                            "@" + autorAcc.toLowerCase().replace(" ", "-"),
                            tweetId));

        } else {

            SportsmaniasApplication.createScreenTracker(
                    AnalyticsAppScreens.getScreenNameShare(
                            "message",
                            "@" + autorAcc.toLowerCase().replace(" ", "-"),
                            tweetId));


        }
    }
}
