/*
 * An input method service that shows a paged emoji keyboard and sends a chosen emoji into the
 * focused app, either as committed rich content or through a share intent aimed at that app.
 * onCreateInputView inflates the layout and asks the facade for tabs; the success callback builds
 * the tab buttons, the ViewPager with its emoji adapter and a row of page dots, then starts the
 * launch timer. Tapping an emoji runs commitEmoji, which shows a sponsor overlay, loads the
 * full-size file through EmojiDao and, 1.5 seconds after the load, removes the overlay and calls
 * sendEmoji. Three Handler and Runnable pairs send repeating analytics events every five seconds,
 * and onDestroy clears all three. listOfTabs and mPager are assigned only in the tab-load success
 * callback, and most methods read them.
 */
package com.caltavo.sportsmanias.emojimanias.services;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltavo.sportsmanias.emojimanias.Analitycs.GoogleAnalyticsKeyboard;
import com.caltavo.sportsmanias.emojimanias.AppContext.AppContext;
import com.caltavo.sportsmanias.emojimanias.R;
import com.caltavo.sportsmanias.emojimanias.adapters.EmojiPagerAdapter;
import com.caltavo.sportsmanias.emojimanias.adapters.MoreTabsAdapter;
import com.caltavo.sportsmanias.emojimanias.facade.EmojiKeyBoardFacade;
import com.caltavo.sportsmanias.emojimanias.interfaces.Callback;
import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiClickedCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.ScrollCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.TabButtonsCallBack;
import com.caltavo.sportsmanias.emojimanias.model.dao.EmojiDao;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;
import com.caltavo.sportsmanias.emojimanias.util.Util;
import com.caltavo.sportsmanias.emojimanias.views.TabButtonsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class ServiceEmojiKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {

    /**
     * Tabs from the facade, indexed by pager page. It stays null until loadTabs succeeds, and the
     * tab and scroll callbacks, the tab and scroll timers, openSponsorBanner and sendEmoji all
     * index it with the pager's current item.
     */
    private ArrayList<TabMenu> listOfTabs = null;
    private TabButtonsView tabButtonsView;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private MoreTabsAdapter moreTabsAdapter;
    private View layout_access_granted;
    /**
     * Toggled by the shift key in onKey. While true, letters committed by onKey are upper-cased,
     * and it stays on until shift is pressed again.
     */
    private boolean caps = false;
    /**
     * The overflow tab list while it is attached to relative_layout, otherwise null. showPopup
     * uses this null check to choose between opening and closing, so each removal also sets it
     * back to null.
     */
    private View moreTabsPopup = null;
    /**
     * Root view inflated by onCreateInputView and returned to the framework. Later lookups of
     * relative_layout, the pager and the share container all go through it.
     */
    private View layout_2 = null;
    /**
     * Set when an emoji tap starts commitEmoji and cleared only inside the delayed send runnables,
     * so taps made while an emoji is loading or waiting are ignored.
     */
    private boolean sendingEmoji = false;
    private static final String TAG = "ImageKeyboard";
    private static final String MIME_TYPE_GIF = "image/gif";
    private static final String MIME_TYPE_PNG = "image/png";
    /**
     * Authority passed to FileProvider.getUriForFile in sendEmoji. It has to match a FileProvider
     * declared by the app for that call to return a URI.
     */
    private static final String AUTHORITY = "com.caltavo.sportsmanias.fileprovider";
    /**
     * The overlay most recently added by openSponsorBanner. closeSponsorBanner removes it from
     * relative_layout.
     */
    private View layout_sponsor_banner;


    /**
     * Seconds reported in the launch events. timerKeyboardLaunchEvent resets it to 0 and each tick
     * adds 5, so successive events carry 5, 10, 15 and so on.
     */
    private int counterKeyboardLaunch = 0;
    final Handler handlerKeyboardLaunchEvent = new Handler();
    Runnable runnableKeyboardLaunchEvent = null;

    /**
     * Seconds reported in the per-tab events. timerKeyboardTabEvent resets it on every page
     * change, and each tick adds 5.
     */
    private int counterKeyboardTab = 0;
    final Handler handlerKeyboardTab = new Handler();
    Runnable runnableKeyboardTab = null;


    /**
     * Seconds reported in the scroll events. timerKeyboardTabScrollEvent resets it after every
     * finished scroll, and each tick adds 5.
     */
    private int counterKeyboardTabScroll = 0;
    final Handler handlerKeyboardScroll = new Handler();
    Runnable runnableKeyboardScroll = null;

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // The key sound is chosen from the same code before the key is handled, so every key,
        // delete included, plays a click.
        playClick(primaryCode);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                caps = !caps;
                break;
            case Keyboard.KEYCODE_DONE:
                // Sends an Enter key-down event to the editor.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // Any other code is treated as a character; for example 97 becomes "a", and "A"
                // while caps is on. Non-letters are committed unchanged.
                char code = (char) primaryCode;
                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                }
                ic.commitText(String.valueOf(code), 1);
        }

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }


    /*
     * return true if the input field and the current text editor service supports GIF
     */
    public boolean getGifIfSupported() {
        // Reads the content MIME types the current editor declares. The support library returns an
        // empty array when the editor declares none, and in that case the result is false.
        String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(getCurrentInputEditorInfo());
        boolean gifSupported = false;
        // The loop does not stop at the first match. The result is true when any declared type
        // matches GIF under ClipDescription.compareMimeTypes.
        for (String mimeType : mimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, MIME_TYPE_GIF)) {
                gifSupported = true;

            }
        }
        return gifSupported;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean b) {

    }

    @Override
    public void onDestroy() {
        // Drops every pending tick of the three repeating analytics runnables before the service
        // is torn down, so none of them reposts itself afterwards.
        handlerKeyboardLaunchEvent.removeCallbacksAndMessages(null);
        handlerKeyboardTab.removeCallbacksAndMessages(null);
        handlerKeyboardScroll.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        layout_2 = getLayoutInflater().inflate(R.layout.emoji_keyboard, null);
        LinearLayout dotsTabsLayout = (LinearLayout) layout_2.findViewById(R.id.linear_dots);

        // Emojis per row are 7 in landscape and 5 otherwise. The value is written to the
        // AppContext singleton before the tabs load, so it is in place before the pager adapter is
        // built.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppContext.getInstance().numberOfEmojisPerRow = 7;
        } else {
            AppContext.getInstance().numberOfEmojisPerRow = 5;
        }

        EmojiKeyBoardFacade emojiKeyBoardFacade = new EmojiKeyBoardFacade();
        // Everything that depends on the tab list happens inside onSuccess. On failure only a
        // toast is shown, and the pager is left without an adapter or buttons.
        emojiKeyBoardFacade.loadTabs(getApplicationContext(), new Callback() {
            @Override
            public void onSuccess(ArrayList<TabMenu> _listOfTabs) {
                listOfTabs = _listOfTabs;


                tabButtonsView = new TabButtonsView(getApplicationContext(), listOfTabs, new TabButtonsCallBack() {
                    @Override
                    public void openKeyboards() {
                        // Opens the system input method picker so the user can switch keyboards.
                        InputMethodManager imeManager = (InputMethodManager) ServiceEmojiKeyboard.this.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                        imeManager.showInputMethodPicker();
                    }

                    @Override
                    public void openMoreActions() {
                        // Toggles the overflow tab list using the tab list passed to this
                        // callback.
                        showPopup(layout_2, _listOfTabs);
                    }

                    @Override
                    public void openTab(int page) {
                        TabMenu item = listOfTabs.get(page);
                        GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + item.getTabMenuName());
                        mPager.setCurrentItem(page, false);
                        if (moreTabsPopup != null) {
                            RelativeLayout relativeLayout = (RelativeLayout) layout_2.findViewById(R.id.relative_layout);
                            relativeLayout.removeView(moreTabsPopup);
                            moreTabsPopup = null;
                        }
                    }
                });

                // Instantiate a ViewPager and a PagerAdapter.
                mPager = (ViewPager) layout_2.findViewById(R.id.pager);
                mPagerAdapter = new EmojiPagerAdapter(getApplicationContext(), listOfTabs, getLayoutInflater(), new EmojiClickedCallBack() {
                    @Override
                    public void onEmojiClicked(Emoji emoji) {
                        // Only the first tap starts a send. Later taps are dropped until a delayed
                        // runnable in commitEmoji clears the flag.
                        if (!sendingEmoji) {
                            sendingEmoji = true;
                            commitEmoji(emoji);
                        }
                    }
                }, new ScrollCallBack() {
                    @Override
                    public void startScroll() {
                        // Stops the per-tab timer while the emoji grid scrolls. onPageSelected
                        // restarts it on the next page change.
                        handlerKeyboardTab.removeCallbacks(runnableKeyboardTab);
                    }

                    @Override
                    public void endScroll(int dy) {
                        // A dy of zero or less reports the plain tab view, and a positive dy
                        // reports the tab name plus "-scroll". In both cases the scroll timer then
                        // restarts from zero.
                        TabMenu item = listOfTabs.get(mPager.getCurrentItem());
                        if (dy <= 0)
                            GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + item.getTabMenuName());

                        if (dy > 0)
                            GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + item.getTabMenuName() + "-scroll");

                        handlerKeyboardScroll.removeCallbacks(runnableKeyboardScroll);
                        timerKeyboardTabScrollEvent();
                    }
                });
                mPager.setAdapter(mPagerAdapter);
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        System.out.print("onPageScrolled");

                    }

                    @Override
                    public void onPageSelected(int position) {
                        System.out.print("onPageSelected");
                        // Stored so that closePopup can tell whether the current page has its own
                        // tab button.
                        AppContext.getInstance().currentPage = position;

                        // With more than 7 tabs, only pages 0 to 5 have their own buttons, and any
                        // later page highlights the More button instead. For example, with 9 tabs
                        // page 7 calls selectMoreTabs, but with exactly 7 tabs page 6 still calls
                        // selectTabFromPage(6).
                        if ((listOfTabs.size() > 7 && position > 5)) {
                            tabButtonsView.selectMoreTabs();
                        } else {
                            tabButtonsView.selectTabFromPage(position);
                        }

                        // Dot i is switched on only when i equals the new page, so exactly one dot
                        // is lit when the dot count equals the tab count.
                        int dotsCount = dotsTabsLayout.getChildCount();
                        for (int i = 0; i < dotsCount; i++) {
                            View view = dotsTabsLayout.getChildAt(i);

                            if (position == i) {
                                view.setBackgroundResource(R.drawable.circle_on);
                            } else {
                                view.setBackgroundResource(R.drawable.circle_off);
                            }
                        }

                        // A page change stops the scroll timer and the launch timer and restarts
                        // the per-tab timer from zero. From the first page change onward the
                        // launch timer no longer ticks.
                        handlerKeyboardScroll.removeCallbacks(runnableKeyboardScroll);
                        handlerKeyboardLaunchEvent.removeCallbacks(runnableKeyboardLaunchEvent);
                        timerKeyboardTabEvent();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Once the pager settles, it reports a swipe view for the tab now showing.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            TabMenu item = listOfTabs.get(mPager.getCurrentItem());
                            GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-swipe-" + item.getTabMenuName());
                        }
                    }
                });


                LinearLayout buttonsTabsLayout = (LinearLayout) layout_2.findViewById(R.id.buttons_tabs_layout);
                // Removes any buttons already in the container so the new set is not added beside
                // an old one.
                if (buttonsTabsLayout.getChildCount() > 0)
                    buttonsTabsLayout.removeAllViews();

                ArrayList<View> listOfViews = tabButtonsView.createButtons(buttonsTabsLayout);
                for (View v : listOfViews) {
                    buttonsTabsLayout.addView(v);
                }

                // Each dot is a 6dp square with a 3dp right margin. setMargins changes the same
                // params object already set on the dot, so the margin still applies.
                int w = Util.dpToPx(6, getApplicationContext());
                int margin = Util.dpToPx(3, getApplicationContext());

                for (int i = 0; i < listOfTabs.size(); i++) {
                    View dot = new View(getApplicationContext());
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(w, w);
                    dot.setLayoutParams(layoutParam);
                    layoutParam.setMargins(0, 0, margin, 0);
                    dot.setBackgroundResource(R.drawable.circle_off);

                    // Dot 0 starts lit because the pager opens on page 0.
                    if (i == 0) {
                        dot.setBackgroundResource(R.drawable.circle_on);
                    }

                    dotsTabsLayout.addView(dot);
                }


                // Reports the launch view once the keyboard is built, then starts the repeating
                // five-second launch events.
                GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-launch");
                timerKeyboardLaunchEvent();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT).show();
            }
        });


        return layout_2;
    }

    private void playClick(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            // Code 32 is the space character and 10 is newline; these and the done and delete
            // codes get their own system sounds, and everything else plays the standard click.
            case 32:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    public void shareKeyboard(View v) {
        GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-share-keyboard");
        InputConnection ic = getCurrentInputConnection();
        // An empty stored share text falls back to the share_message string resource. Otherwise
        // the stored text is committed into the editor.
        if ("".equals(AppContext.getInstance().getTextToShare())) {
            ic.commitText(getResources().getString(R.string.share_message), 1);
        } else {
            ic.commitText(AppContext.getInstance().getTextToShare(), 1);
        }
    }


    public void openApp(View v) {

        Button button = (Button) v;
        // The analytics view name is the button's label with spaces turned into hyphens, so a
        // label "Open App" is reported as "keyboard-Open-App".
        String viewName = button.getText().toString().replace(" ", "-");

        GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + viewName);

        String packageName = getApplicationContext().getPackageName();
        // Builds the launcher intent for this app's own package and starts it.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(launchIntent);
    }


    public void commitEmoji(final Emoji emoji) {

        // The overlay goes up before the load starts, so it covers the keyboard while the file is
        // fetched and during the delay that follows.
        openSponsorBanner();
        EmojiDao dao = new EmojiDao();
        dao.loadEmojiFullScreen(emoji, getApplicationContext(), new EmojiCallBack() {
            @Override
            public void onSuccessEmoji(final File file, final Emoji emojiResponse) {

                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        closeSponsorBanner();
                        sendEmoji(file, emojiResponse);
                        sendingEmoji = false;

                    }
                };
                // The send waits 1500 ms after the load succeeds. The overlay comes down, the file
                // is sent, and only then is sendingEmoji cleared.
                handler.postDelayed(r, 1500);


            }

            @Override
            public void onFailure() {
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        closeSponsorBanner();

                        // The fallback works on the emoji's resource file in files/Emojis and
                        // renames it to a share name made from the emoji name without spaces plus
                        // a suffix.
                        File emojiPath = new File(getApplicationContext().getFilesDir(), "Emojis");
                        File emojiFile = new File(emojiPath, emoji.getEmojiResourceName());

                        // For a MIME type containing image/png, "Goal Kick" gives
                        // "GoalKickshare.png". A null type with the file present gives
                        // "share.emoji", and anything else unmatched keeps "share.gif".
                        String type = Util.getMimeTypeOfFile(emojiFile.getPath());
                        String emojiName = emoji.getEmojiName().replace(" ", "");
                        String fileName = emojiName + "share.gif";

                        if (type == null && emojiFile.exists()) {
                            fileName = emojiName + "share.emoji";
                        } else if (type == null) {
                            // An earlier fallback already moved the thumbnail to its share copy.
                            if (new File(emojiPath, emojiName + "share.png").exists())
                                fileName = emojiName + "share.png";
                        } else if (type.contains(MIME_TYPE_GIF)) {
                            fileName = emojiName + "share.gif";
                        } else if (type.contains(MIME_TYPE_PNG)) {
                            fileName = emojiName + "share.png";
                        }


                        if (!emojiPath.exists()) {
                            emojiPath.mkdirs();
                        }

                        File lastEmojiFullScreen = new File(emojiPath, fileName);
                        // An older share copy is deleted only when a fresh source file exists to
                        // replace it. If the source was already moved, the previous copy stays and
                        // is sent.
                        if (lastEmojiFullScreen.exists() && emojiFile.exists()) {
                            lastEmojiFullScreen.delete();
                        }
                        // renameTo moves the source onto the share name. The delete that follows
                        // removes the source path only if it is still present.
                        emojiFile.renameTo(new File(emojiPath, fileName));
                        emojiFile.delete();

                        File emojiFileShare = new File(emojiPath, fileName);
                        sendEmoji(emojiFileShare, emoji);
                        sendingEmoji = false;
                    }
                };
                handler.postDelayed(r, 1500);
            }
        });
    }


    public void openSponsorBanner() {
        // The sponsor is taken from the tab currently shown in the pager.
        TabMenu item = listOfTabs.get(mPager.getCurrentItem());

        File image = null;

        // A cached sponsor image is looked up only when the tab's sponsor has both a portrait and
        // a landscape message. The file name joins the tab name with the orientation, so tab
        // "Soccer" in portrait reads Sponsor/SoccerSponsorPortrait.image.
        if (!(item.getSponsor().getSponsorMessagePortrait() == null) && !(item.getSponsor().getSponsorMessageLandscape() == null)) {
            File sponsorPath = new File(getApplicationContext().getFilesDir(), "Sponsor");

            if (!sponsorPath.exists()) {
                sponsorPath.mkdirs();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                image = new File(sponsorPath, item.getTabMenuName() + "SponsorLandscape.image");
            } else {
                image = new File(sponsorPath, item.getTabMenuName() + "SponsorPortrait.image");
            }
        }


        RelativeLayout relativeLayout = (RelativeLayout) layout_2.findViewById(R.id.relative_layout);
        layout_sponsor_banner = getLayoutInflater().inflate(R.layout.send_emoji_sponsor, null);
        layout_sponsor_banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(layout_sponsor_banner);

        GifImageView imageSponsor = (GifImageView) layout_sponsor_banner.findViewById(R.id.imageSponsor);

        // The banner image starts shifted down by the full height of the container and animates up
        // to an offset of 8 pixels, so it slides in from the bottom.
        int height = relativeLayout.getHeight();
        imageSponsor.setTranslationY(height);
        imageSponsor.animate().translationY(8);

        // Registering the view with MultiCallback lets the GIF drawable invalidate it on each
        // frame.
        MultiCallback multiCallback = new MultiCallback();
        multiCallback.addView(imageSponsor);

        if (image != null && image.exists()) {
            String type = Util.getMimeTypeOfFile(image.getPath());

            // When no MIME type can be derived from the file, the image is loaded by URI just like
            // a non-GIF file. Only a GIF type goes through GifDrawable.
            if (type == null) {
                imageSponsor.setImageURI(Uri.parse(image.toString()));
            } else if (type.contains(MIME_TYPE_GIF)) {
                try {
                    GifDrawable gifFromFile = new GifDrawable(image);
                    imageSponsor.setImageDrawable(gifFromFile);
                    gifFromFile.setCallback(multiCallback);
                } catch (IOException error) {
                    error.printStackTrace();
                }

            } else {
                imageSponsor.setImageURI(Uri.parse(image.toString()));
            }


        } else {
            // Without a cached sponsor file, a bundled copy_paste drawable for the current
            // orientation is shown instead.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageSponsor.setBackgroundResource(R.drawable.copy_paste_landscape);
            } else {
                imageSponsor.setBackgroundResource(R.drawable.copy_paste);
            }
        }
    }


    public void closeSponsorBanner() {
        if (layout_sponsor_banner != null) {
            RelativeLayout relativeLayout = (RelativeLayout) layout_2.findViewById(R.id.relative_layout);
            // Takes the overlay added by openSponsorBanner off the keyboard. It is called from
            // both delayed send runnables just before sendEmoji.
            relativeLayout.removeView(layout_sponsor_banner);

            ImageView imageSponsor = (ImageView) layout_sponsor_banner.findViewById(R.id.imageSponsor);
            int height = relativeLayout.getHeight();
            imageSponsor.animate().translationY(height);
        }
    }

    public void sendEmoji(File emojiFile, Emoji emoji) {

        // The analytics name joins the current tab and the emoji, for example
        // "keyboard-Soccer-Goal".
        TabMenu item = listOfTabs.get(mPager.getCurrentItem());
        GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + item.getTabMenuName() + "-" + emoji.getEmojiName());

        Uri contentUri = FileProvider.getUriForFile(this, AUTHORITY, emojiFile);
        String mimeType = Util.getMimeTypeOfFile(emojiFile.getPath());

        EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Nothing is sent when no MIME type can be derived from the file's path.
        if (mimeType != null) {
            // Rich content is committed only when the editor accepts GIF and the file is a GIF, or
            // the editor accepts PNG and the file is a PNG. Every other case goes to the share
            // intent.
            if ((isCommitContentSupported(getCurrentInputEditorInfo(), "image/gif") && mimeType.contains(MIME_TYPE_GIF)) ||
                    (isCommitContentSupported(getCurrentInputEditorInfo(), "image/png") && mimeType.contains(MIME_TYPE_PNG))) {
                String imageDescription = emoji.getEmojiName();

                int flag = 0;
                // From API 25 on, read access travels with commitContent as a flag. Earlier
                // versions grant read access to the editor's package directly, and a failed grant
                // is only logged before the commit is still attempted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    flag = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
                } else {
                    try {
                        grantUriPermission(
                                editorInfo.packageName, contentUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        Log.e(TAG, "grantUriPermission failed packageName=" + editorInfo.packageName
                                + " contentUri=" + contentUri, e);
                    }
                }

                // The content info carries the provider URI and a description naming the emoji
                // with its single MIME type, and no link URI.
                InputContentInfoCompat inputContentInfoCompat =
                        new InputContentInfoCompat(
                                contentUri,
                                new ClipDescription(imageDescription, new String[]{mimeType}),
                                null);
                InputConnectionCompat.commitContent(
                        getCurrentInputConnection(), getCurrentInputEditorInfo(), inputContentInfoCompat, flag,
                        null);
            } else {

                // The share intent targets the package of the app being typed into, grants URI
                // access and starts in a new task because it is launched from a service. It is
                // started only when some activity in that package resolves it.
                Uri bmpUri = contentUri;
                if (bmpUri != null) {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        shareIntent.setType(mimeType);
                        String packageName = getCurrentAppPackage(getApplicationContext(), editorInfo);
                        shareIntent.setPackage(packageName);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (shareIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(shareIntent);
                        }

                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as a timestamped PNG under the app's external pictures directory and
     * returns a file URI. PNG is lossless, so the quality value of 90 has no effect, and an
     * IOException leaves the result null.
     */
    public Uri getLocalBitmapUri(Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    private boolean isCommitContentSupported(
            @Nullable EditorInfo editorInfo, @NonNull String mimeType) {

        // Returns true only when there is editor info, a live input connection, a package name
        // that passes validatePackageName, and a declared content type that matches the requested
        // one.
        if (editorInfo == null) {
            return false;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }
        if (!validatePackageName(editorInfo)) {
            return false;
        }
        final String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (String supportedMimeType : supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }
        return false;
    }

    private boolean validatePackageName(@Nullable EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;
        if (packageName == null) {
            return false;
        }

        // From M on the package name is accepted without further checks
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        }

        // Before API 23 the editor's claimed package name is checked against the uid of the client
        // currently bound to this keyboard.
        InputBinding inputBinding = getCurrentInputBinding();
        if (inputBinding == null) {
            Log.e(TAG, "inputBinding should not be null here. "
                    + "You are likely to be hitting b.android.com/225029");
            return false;
        }
        final int packageUid = inputBinding.getUid();
        // From API 19, AppOpsManager.checkPackage throws when the package does not belong to that
        // uid, and any exception counts as a mismatch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOpsManager =
                    (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            try {
                appOpsManager.checkPackage(packageUid, packageName);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        final PackageManager packageManager = getPackageManager();
        // Below API 19 the claim passes only when the name is among the packages the package
        // manager lists for the uid.
        final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
        for (final String possiblePackageName : possiblePackageNames) {
            if (packageName.equals(possiblePackageName)) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentAppPackage(Context context, EditorInfo attribute) {
        // The editor's package name is used whenever it is present.
        if (attribute != null && attribute.packageName != null) {
            return attribute.packageName;
        }

        PackageManager pm = context.getPackageManager();
        ActivityManager aManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rapInfoList = aManager.getRunningAppProcesses();
        // Otherwise the first running process with a non-empty package list supplies its first
        // package name. Processes with empty lists are logged and skipped, and null is returned
        // when none qualify.
        for (ActivityManager.RunningAppProcessInfo rapInfo : rapInfoList) {
            if (rapInfo.pkgList.length != 0) {
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(rapInfo.pkgList[0], PackageManager.GET_ACTIVITIES);
                    return pkgInfo.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                }
            } else {
                Log.i("DISCARDED PACKAGE", rapInfo.processName);
            }
        }
        return null;
    }

    private void showPopup(View layout_2, ArrayList<TabMenu> listOfTabs) {

        final RelativeLayout relativeLayout = (RelativeLayout) layout_2.findViewById(R.id.relative_layout);

        // A null popup opens the overflow list, and an existing one is closed, so the More button
        // toggles it.
        if (moreTabsPopup == null) {
            LinearLayout shareContainer = (LinearLayout) layout_2.findViewById(R.id.share_container);

            ViewPager pager = (ViewPager) layout_2.findViewById(R.id.pager);
            moreTabsPopup = getLayoutInflater().inflate(R.layout.emoji_popup, null);
            moreTabsPopup.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            moreTabsPopup.getLayoutParams().width = relativeLayout.getWidth();
            // The popup spans the container's width and the combined height of the share container
            // and the pager, covering both. Those heights are read from the current layout.
            moreTabsPopup.getLayoutParams().height = shareContainer.getHeight() + pager.getHeight();

            relativeLayout.addView(moreTabsPopup);

            ListView listView = (ListView) moreTabsPopup.findViewById(R.id.more_tabs);
            Button btn_close = (Button) moreTabsPopup.findViewById(R.id.close_button);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopup(relativeLayout);
                }
            });

            ArrayList<TabMenu> moreTabsItems = new ArrayList<>();
            // The overflow list holds tabs from index 6 on, matching the pages that onPageSelected
            // shows under More. With 9 tabs it lists indices 6, 7 and 8, and with 6 or fewer it is
            // empty.
            for (int i = 6; i < listOfTabs.size(); i++)
                moreTabsItems.add(listOfTabs.get(i));

            moreTabsAdapter = new MoreTabsAdapter(getApplicationContext(), moreTabsItems, getLayoutInflater());
            listView.setAdapter(moreTabsAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TabMenu item = (TabMenu) parent.getItemAtPosition(position);

                    // Each overflow item carries its own page index, which the pager jumps to
                    // before the popup is removed.
                    mPager.setCurrentItem(item.getPage(), false);
                    relativeLayout.removeView(moreTabsPopup);
                    moreTabsPopup = null;


                    GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-" + item.getTabMenuName());
                }


            });

            GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendViewTrack("keyboard-more");
        } else {
            closePopup(relativeLayout);
        }
    }


    public void closePopup(ViewGroup viewGroup) {
        viewGroup.removeView(moreTabsPopup);
        moreTabsPopup = null;

        // The tab highlight is restored only when the current page has its own button. For page 6
        // and above the More button stays selected.
        if (AppContext.getInstance().currentPage < 6)
            tabButtonsView.selectCurrentTab();

    }

    public void timerKeyboardLaunchEvent() {
        // Cancels any earlier chain before building a new runnable, so only one launch chain runs.
        // The first event fires after 5 seconds and each tick reposts itself 5 seconds later.
        handlerKeyboardLaunchEvent.removeCallbacks(runnableKeyboardLaunchEvent);
        counterKeyboardLaunch = 0;
        runnableKeyboardLaunchEvent = new Runnable() {
            @Override
            public void run() {
                counterKeyboardLaunch = counterKeyboardLaunch + 5;
                String eventName = "keyboard-launch - " + counterKeyboardLaunch + " second view";
                GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendEventTrack(eventName);
                handlerKeyboardLaunchEvent.postDelayed(this, 5000);
            }
        };

        handlerKeyboardLaunchEvent.postDelayed(runnableKeyboardLaunchEvent, 5000);
    }

    public void timerKeyboardTabEvent() {
        // Restarts the per-tab chain from zero. Each tick reads the page shown at that moment,
        // producing names such as "keyboard-Soccer- 10 second view".
        handlerKeyboardTab.removeCallbacks(runnableKeyboardTab);
        counterKeyboardTab = 0;
        runnableKeyboardTab = new Runnable() {
            @Override
            public void run() {

                counterKeyboardTab = counterKeyboardTab + 5;
                TabMenu item = listOfTabs.get(mPager.getCurrentItem());
                String tabName = item.getTabMenuName();
                String eventName = "keyboard-" + tabName + "- " + counterKeyboardTab + " second view";
                GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendEventTrack(eventName);
                handlerKeyboardTab.postDelayed(this, 5000);
            }
        };

        handlerKeyboardTab.postDelayed(runnableKeyboardTab, 5000);
    }


    public void timerKeyboardTabScrollEvent() {
        // Restarts the scroll chain from zero after each finished scroll. Ticks report the current
        // tab, for example "keyboard-Soccer - scroll - 5 second view", every 5 seconds until a
        // page change or onDestroy cancels them.
        handlerKeyboardScroll.removeCallbacks(runnableKeyboardScroll);
        counterKeyboardTabScroll = 0;
        runnableKeyboardScroll = new Runnable() {
            @Override
            public void run() {

                counterKeyboardTabScroll = counterKeyboardTabScroll + 5;

                TabMenu item = listOfTabs.get(mPager.getCurrentItem());
                String tabName = item.getTabMenuName();
                String eventName = "keyboard-" + tabName + " - scroll - " + counterKeyboardTabScroll + " second view";
                GoogleAnalyticsKeyboard.getInstance(getApplicationContext()).sendEventTrack(eventName);
                handlerKeyboardScroll.postDelayed(this, 5000);
            }
        };

        handlerKeyboardScroll.postDelayed(runnableKeyboardScroll, 5000);
    }


}
