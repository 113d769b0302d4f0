/*
 * Builds the row of buttons for a horizontal tab bar and tracks which one is selected.
 * createButtons returns a list of views: a globe button that asks the callback to open keyboards,
 * one button per tab separated by thin lines (only six when there are more than seven tabs), and a
 * more button when tabs overflow. Each tab icon is shown from a file cached in the app's TabsIcons
 * folder and refreshed by an asynchronous OkHttp download. Selection state lives in currentTab and
 * in the views' backgrounds; every select method first dims all buttons through
 * clearAllButtonBackgrounds, then highlights one. createButtons must run before any select method,
 * since those read the views it creates.
 */
package com.caltavo.sportsmanias.emojimanias.views;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltavo.sportsmanias.emojimanias.R;
import com.caltavo.sportsmanias.emojimanias.interfaces.TabButtonsCallBack;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TabButtonsView {

    private Context                     context;
    private ArrayList<TabMenu>          listOfTabs;
    private TabButtonsCallBack          buttonsCallBack;
    /**
     * Every view createButtons produces, in display order and including separators; it is returned
     * to the caller and scanned by clearAllButtonBackgrounds.
     */
    private ArrayList<View>             list;
    /**
     * Only the per-tab buttons, held at their tab index, so selectTabFromPage can look a button up
     * by page number.
     */
    private ArrayList<View>             listOfButtons;
    /**
     * Index of the selected tab; nothing here range-checks it, so it must stay below the number of
     * tab buttons created.
     */
    private int                         currentTab = 0;
    /**
     * Created only when there are more than seven tabs and null otherwise.
     */
    private RelativeLayout              moreTabsbutton;
    private LinearLayout                layout;

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int _currentTab) {
        this.currentTab = _currentTab;
    }

    /**
     * Stores the arguments and creates empty view lists; no views exist until createButtons is
     * called.
     */
    public TabButtonsView(Context _context, ArrayList<TabMenu> _listOfTabs, TabButtonsCallBack _tabButtonsCallBack )   {
        listOfTabs = _listOfTabs;
        buttonsCallBack = _tabButtonsCallBack;
        context = _context;
        list = new ArrayList<View>();
        listOfButtons = new ArrayList<View>();

        currentTab = 0;
    }

    /**
     * Both lists only grow, so each call appends another full set of views to them. _layout must
     * already carry layout params with an explicit height.
     */
    public ArrayList<View> createButtons(LinearLayout _layout)
    {
        // Eight equal slots across the screen: the globe plus up to seven tab or more buttons. On
        // a 1080-pixel-wide screen each button is 135 px wide, and its icon, 135 / 1.7, is 79 px
        // wide.
        int buttonWidth = context.getResources().getDisplayMetrics().widthPixels / 8;
        // Icon height comes from the bar's layout-params height, so that height must be a pixel
        // value: a 170 px bar gives 100 px icons, while a constant such as MATCH_PARENT gives no
        // usable height.
        int buttonHeight = (int)(_layout.getLayoutParams().height / 1.7);
        // The icon cache sits in a TabsIcons folder under the app's private files directory and is
        // created on first use.
        final File iconPath = new File(context.getFilesDir(),"TabsIcons");
        if (!iconPath.exists()) { iconPath.mkdirs(); }
        RelativeLayout.LayoutParams rlpg;
        LinearLayout.LayoutParams llpg;
        RelativeLayout relativeLayoutGlobe;
        LinearLayout linearLayoutImageGlobe;
        ImageView imageViewGlobe;
        LinearLayout.LayoutParams imageLayoutParamGlobe;
        relativeLayoutGlobe = new RelativeLayout(context);
        rlpg = new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutGlobe.setLayoutParams(rlpg);
        linearLayoutImageGlobe = new LinearLayout(context);
        llpg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutImageGlobe.setLayoutParams(llpg);
        linearLayoutImageGlobe.setGravity(Gravity.CENTER);
        imageViewGlobe = new ImageView(context);
        imageViewGlobe.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLayoutParamGlobe = new LinearLayout.LayoutParams((int)(buttonWidth / 1.7), buttonHeight);
        imageLayoutParamGlobe.gravity = Gravity.CENTER;
        imageViewGlobe.setLayoutParams(imageLayoutParamGlobe);
        imageViewGlobe.setImageResource(R.drawable.globe);
        linearLayoutImageGlobe.addView(imageViewGlobe);
        relativeLayoutGlobe.addView(linearLayoutImageGlobe);
        // The globe click only asks the callback to open keyboards; it changes neither currentTab
        // nor any highlight.
        relativeLayoutGlobe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonsCallBack.openKeyboards();
            }
        });
        list.add(relativeLayoutGlobe);
        // A separator is a 1-pixel-wide plain View at 30% opacity; because it is not a
        // RelativeLayout, clearAllButtonBackgrounds leaves it alone.
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        line.getLayoutParams().width = 1;
        line.setBackgroundResource(R.color.line_separator);
        line.setAlpha((float) 0.3);
        list.add(line);

        // With more than seven tabs only six get buttons and the seventh slot goes to the more
        // button; with exactly seven, all seven get buttons. So ten tabs give six buttons plus
        // more, and seven tabs give seven buttons and no more button.
        int maxButtonsTab = listOfTabs.size();
        if (listOfTabs.size() > 7)  { maxButtonsTab = 6; }
        for(int i = 0; i < maxButtonsTab; i++)
        {
            RelativeLayout.LayoutParams rlp;
            LinearLayout.LayoutParams llp;
            LinearLayout.LayoutParams imageLayoutParam;
            RelativeLayout relativeLayout = new RelativeLayout(context);
            rlp = new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(rlp);
            LinearLayout linearLayoutImage = new LinearLayout(context);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayoutImage.setLayoutParams(llp);
            linearLayoutImage.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int height = _layout.getLayoutParams().height;
            imageLayoutParam = new LinearLayout.LayoutParams((int)(buttonWidth / 1.7), buttonHeight);
            imageLayoutParam.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imageLayoutParam);
            linearLayoutImage.addView(imageView);
            relativeLayout.addView(linearLayoutImage);
            // Buttons start dimmed at 30% opacity; selection raises the chosen one to full
            // opacity.
            relativeLayout.setAlpha((float) 0.3);
            // The tag holds the tab index, which selectTab reads back as an Integer for currentTab
            // and for the callback.
            relativeLayout.setTag(i);
            relativeLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    selectTab(v);
                }
            });
            list.add(relativeLayout);
            listOfButtons.add(relativeLayout);
            TabMenu tab = listOfTabs.get(i);
            // The cache file name is the tab name plus .icon, so two tabs with the same name share
            // one file.
            final File iconiFile = new File(iconPath, tab.getTabMenuName() + ".icon");
            // True only when the resolved file lies inside the icons folder, which a name
            // containing separators or .. could leave; when false, the icon is neither shown from
            // the cache nor written.
            final boolean iconInFolder = isInsideFolder(iconPath, iconiFile);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(tab.getTabMenuImageUrl())
                    .addHeader("api_key","YOUR_API_KEY")
                    .build();
            // Show the cached icon right away; the download below refreshes it
            if (iconInFolder && iconiFile.exists()) {
                imageView.setImageURI(Uri.parse(iconiFile.toString()));
            }
            // enqueue runs the request on an OkHttp worker thread and returns at once, so the
            // buttons are returned before any icon arrives. A failed request only prints its stack
            // trace and leaves any cached icon in place.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success status closes the response and ends the callback with an
                    // IOException, leaving the cached file unchanged.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Failed to download file: " + response);
                    }
                    // A download whose target resolved outside the folder is closed and discarded
                    // without writing.
                    if (!iconInFolder) {
                        response.close();
                        return;
                    }
                    String pathLocal = iconiFile.getPath();

                    // The whole body is read into memory, then written over the cache file,
                    // replacing the previous icon.
                    byte[] data = response.body().bytes();
                    FileOutputStream fos = new FileOutputStream(pathLocal);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    // Views may only be changed on the UI thread, so the refreshed image is posted
                    // to it rather than set from this worker callback.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageURI(Uri.parse(pathLocal));
                        }
                    });
                }
            });

            // Separators go only between tab buttons, never after the last one.
            if (i < maxButtonsTab - 1) {
                View line2 = new View(context);
                line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                line2.getLayoutParams().width = 1;
                line2.setBackgroundResource(R.color.line_separator);
                line2.setAlpha((float) 0.3);
                list.add(line2);
            }
        }

        // In the overflow case a separator comes first, then the more button, which highlights
        // itself and asks the callback to open more actions.
        if (listOfTabs.size() > 7)
        {
            View line2 = new View(context);
            line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            line2.getLayoutParams().width = 1;
            line2.setBackgroundResource(R.color.line_separator);
            line2.setAlpha((float) 0.3);
            list.add(line2);
            moreTabsbutton = new RelativeLayout(context);
            RelativeLayout.LayoutParams rlpm = new RelativeLayout.LayoutParams(buttonWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            moreTabsbutton.setLayoutParams(rlpm);
            LinearLayout linearLayoutImageMore = new LinearLayout(context);
            LinearLayout.LayoutParams llpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayoutImageMore.setLayoutParams(llpm);
            linearLayoutImageMore.setGravity(Gravity.CENTER);
            ImageView imageViewMore = new ImageView(context);
            imageViewMore.setScaleType(ImageView.ScaleType.FIT_CENTER );
            LinearLayout.LayoutParams imageLayoutParamMore = new LinearLayout.LayoutParams((int)(buttonWidth / 1.7), buttonHeight);
            imageLayoutParamMore.gravity = Gravity.CENTER;
            imageViewMore.setLayoutParams( imageLayoutParamMore );
            imageViewMore.setImageResource( R.drawable.moreaction);
            linearLayoutImageMore.addView(imageViewMore);
            moreTabsbutton.addView(linearLayoutImageMore);
            moreTabsbutton.setAlpha((float) 0.3);
            moreTabsbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearAllButtonBackgrounds();
                    moreTabsbutton.setAlpha(1);
                    moreTabsbutton.setBackgroundResource(R.color.tab_selected);
                    buttonsCallBack.openMoreActions();
                }
            });
            list.add(moreTabsbutton);

        }

        // Highlights the button for currentTab, which is 0 on a fresh instance. This needs at
        // least one tab, since an empty list has no button at index 0 and get throws.
        selectTabFromPage(currentTab);
        return list;
    }

    /**
     * Dims every button and highlights the clicked one. It also stores the tag in currentTab
     * before notifying the callback, so the callback already sees the new value through
     * getCurrentTab.
     */
    public void selectTab(View v)
    {
        clearAllButtonBackgrounds();
        v.setBackgroundResource(R.color.tab_selected);
        v.setAlpha(1);
        currentTab = (Integer)v.getTag();
        buttonsCallBack.openTab((Integer)v.getTag());

    }

    /**
     * Highlights the more button without calling the callback. It needs createButtons to have run
     * with more than seven tabs, because moreTabsbutton is null otherwise.
     */
    public void selectMoreTabs()
    {
        clearAllButtonBackgrounds();
        moreTabsbutton.setAlpha(1);
        moreTabsbutton.setBackgroundResource(R.color.tab_selected);
    }

    /**
     * Selects by index without invoking the callback. page must run from 0 to the number of tab
     * buttons minus one, so with more than seven tabs, pages 6 and up have no button and get
     * throws.
     */
    public void selectTabFromPage(int page) {

        clearAllButtonBackgrounds();
        currentTab = page;
        View imageButton = listOfButtons.get(page);
        imageButton.setBackgroundResource(R.color.tab_selected);
        imageButton.setAlpha(1);
    }

    /**
     * Matches the exact class RelativeLayout, so the globe, tab and more buttons are reset to
     * transparent at 30% opacity and plain-View separators are skipped. As a result the globe is
     * dimmed too once any selection is made.
     */
    public void clearAllButtonBackgrounds()
    {
        for (View view : list)
        {
            Class viewClass = view.getClass();
            if (viewClass == RelativeLayout.class) {
                view.setBackgroundResource(R.color.transparent);
                view.setAlpha((float) 0.3);
            }
        }
    }

    /**
     * Re-highlights the button for the stored currentTab without notifying the callback.
     */
    public void selectCurrentTab()
    {
        selectTabFromPage(currentTab);
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the folder path stops a sibling such as TabsIconsX from matching. An IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
