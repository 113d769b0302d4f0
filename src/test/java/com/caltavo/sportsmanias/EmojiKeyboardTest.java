/*
 * Runs the emoji keyboard service under Robolectric as Android would. open builds the service and
 * binds it to a recording Editor, whose EditorInfo names the editor's app and its accepted MIME
 * types; it then shows the window and waits until the tab bar fills. Helpers find the tab bar,
 * pager, page dots and the grid on screen, and step the main looper until data and pictures from
 * the server arrive. Tests check four things: the committed content URI, MIME type and grant flag;
 * the ACTION_SEND route for editors that take no images; tab and page switching with the share
 * buttons; and the landscape layout. Two shadows replace the GIF library's native decoder and the
 * input method picker.
 */
package com.caltavo.sportsmanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavo.sportsmanias.emojimanias.adapters.EmojiAdapter;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.model.dto.Sponsor;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;
import com.caltavo.sportsmanias.emojimanias.services.ServiceEmojiKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The emoji keyboard as Android drives it: the service is created, gets an editor (EditorInfo and
 * InputConnection), makes its input view and is tapped; tabs and pictures come from the stand-in server.
 */
@RunWith(AppTestRunner.class)
// a plain Application until application/SportsmaniasApplication compiles (the keyboard uses nothing of it)
@Config(shadows = {EmojiKeyboardTest.NativeGif.class, EmojiKeyboardTest.Picker.class}, application = android.app.Application.class)
public class EmojiKeyboardTest {
    // Prefix of the FileProvider content URIs the keyboard hands out; tests append a path under
    // emojis/.
    private static final String AUTHORITY = "content://com.caltavo.sportsmanias.fileprovider/";

    /** The editor's side: what the keyboard commits to it. */
    static final class Editor extends BaseInputConnection {
        /**
         * Each commitContent call appends to contents and flags at the same index, so
         * contents.get(i) pairs with flags.get(i).
         */
        final List<InputContentInfo> contents = new ArrayList<>();
        final List<Integer> flags = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Editor(View view) {
            // true makes it a full editor, so BaseInputConnection keeps an editable buffer for it.
            super(view, true);
        }

        @Override
        public boolean commitContent(InputContentInfo info, int flag, Bundle opts) {
            contents.add(info);
            flags.add(flag);
            // Returning true reports to the keyboard that the editor accepted the content.
            return true;
        }

        @Override
        public boolean commitText(CharSequence t, int newCursorPosition) {
            // Text is only recorded here, not passed to the base connection's buffer.
            text.append(t);
            return true;
        }
    }

    private ServiceEmojiKeyboard ime;
    private View keyboard;
    private Editor editor;

    @Before
    public void newProcess() {
        // shown is static, so it is reset before each test, or a click in one test would leak into
        // the next.
        Picker.shown = false;
        // each test has its own files dir, but FileProvider keeps the first one it saw (one per process on a device)
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Binds the keyboard to an editor of that app taking those image types, then shows it (tabs loaded, laid out). */
    private void open(String editorPackage, String... mimeTypes) {
        // setupService creates the service and runs its onCreate.
        ime = Robolectric.setupService(ServiceEmojiKeyboard.class);
        // Robolectric gives a service the application's context, whose inflater would bind the layout's
        // android:onClick handlers to the application; on a device the service's own inflater binds them to it
        ReflectionHelpers.setField(ime, "mInflater", LayoutInflater.from(ime).cloneInContext(ime));
        // packageName is where an editor that takes no images gets the emoji sent, and the content
        // MIME types say which pictures the keyboard may commit directly.
        EditorInfo info = new EditorInfo();
        info.packageName = editorPackage;
        info.inputType = EditorInfo.TYPE_CLASS_TEXT;
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes);
        // The View exists only because BaseInputConnection needs a target view.
        editor = new Editor(new View(RuntimeEnvironment.getApplication()));
        // the system gives the keyboard its window token (InputMethod.attachToken needs a display area Robolectric lacks)
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor, info);
        ime.showWindow(true);                                   // onCreateInputView, then onStartInputView
        // The input view is the parent of the tab bar, found through the service's dialog window;
        // every later lookup searches inside it.
        keyboard = (View) ime.getWindow().getWindow().getDecorView().findViewById(R.id.buttons_tabs_layout).getParent();
        // Tabs arrive from the server after the window shows, so open returns only once the tab
        // bar has children.
        waitFor("the tabs", () -> tabBar().getChildCount() > 0);
    }

    /** Runs the main looper (its delayed tasks and the window's layout passes) until the condition holds. */
    private void waitFor(String what, BooleanSupplier done) {
        // Fifteen seconds of real time bound the loop. Each pass advances the looper clock 100 ms
        // so posted delays run, then sleeps 20 ms to let background threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ViewGroup tabBar() {
        return keyboard.findViewById(R.id.buttons_tabs_layout);
    }

    private ViewPager pager() {
        return keyboard.findViewById(R.id.pager);
    }

    private ViewGroup relative() {
        return keyboard.findViewById(R.id.relative_layout);
    }

    /** The grid of the page on screen, once laid out. */
    private RecyclerView shownGrid() {
        ViewPager pager = pager();
        // A one-element array lets the lambda hand out the page it found.
        View[] shown = new View[1];
        waitFor("the page on screen", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The page on screen is the measured child whose left edge equals the pager's
                // scroll offset: with pages 1080 wide and scrollX 2160, that is the page whose
                // left is 2160. A width of zero means it is not laid out yet.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) shown[0] = pager.getChildAt(i);
            }
            return shown[0] != null;
        });
        return shown[0].findViewById(R.id.recycler_view);
    }

    private TabMenu shownTab() {
        // Reads the adapter's private tabMenu field reflectively to learn which tab the grid
        // shows.
        return ReflectionHelpers.getField((EmojiAdapter) shownGrid().getAdapter(), "tabMenu");
    }

    /** Taps the grid's cell at that position once its picture is shown. */
    private void tapEmoji(int position) {
        // A holder exists only for a laid-out cell, and its drawable is set once the thumbnail has
        // loaded, so the click waits for both.
        waitFor("the thumbnails", () -> {
            RecyclerView.ViewHolder h = shownGrid().findViewHolderForAdapterPosition(position);
            return h != null && ((EmojiAdapter.EmojiViewHolder) h).emoji.getDrawable() != null;
        });
        ((EmojiAdapter.EmojiViewHolder) shownGrid().findViewHolderForAdapterPosition(position)).emoji.performClick();
    }

    /** The tab bar's buttons (globe, tabs, more) as TabButtonsView adds them, without the separators. */
    private List<View> buttons() {
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < tabBar().getChildCount(); i++) {
            // Separators are plain Views and buttons are ViewGroups, so the instanceof test keeps
            // only the buttons.
            if (tabBar().getChildAt(i) instanceof ViewGroup) buttons.add(tabBar().getChildAt(i));
        }
        return buttons;
    }

    private static ImageView icon(View button) {
        while (!(button instanceof ImageView)) button = ((ViewGroup) button).getChildAt(0);
        return (ImageView) button;
    }

    private int dotOn() {
        ViewGroup dots = keyboard.findViewById(R.id.linear_dots);
        int on = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as on if its background was created from circle_on. The assertion fails
            // if two are on, and -1 is returned if none is.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.circle_on) {
                assertEquals("one dot on", -1, on);
                on = i;
            }
        }
        return on;
    }

    /** The first bytes of the file a content URI of the keyboard's FileProvider gives. */
    private String head(Uri uri) throws IOException {
        // A URI path /emojis/x is read as Emojis/x under the service's files dir, for example
        // files/Emojis/Touchdownshare.gif.
        File file = new File(ime.getFilesDir(), uri.getPath().replaceFirst("^/emojis/", "Emojis/"));
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[4];
            assertEquals(4, in.read(b));
            return new String(b, "ISO-8859-1");
        }
    }

    @Test
    public void tappedEmojiIsCommittedAsGifAfterTheSponsorPicture() throws Exception {
        // The editor accepts both GIF and PNG, so the keyboard commits content to it directly.
        open("com.example.chat", "image/gif", "image/png");

        // Nine pages and nine dots, but only six tabs in the bar; the other three are reached
        // through more.
        assertEquals(9, pager().getAdapter().getCount());
        assertEquals(8, buttons().size());                       // globe, six tabs, more
        assertEquals(9, ((ViewGroup) keyboard.findViewById(R.id.linear_dots)).getChildCount());
        assertEquals(0, dotOn());
        // The selected button is drawn at full alpha.
        assertEquals(1f, buttons().get(1).getAlpha(), 0f);       // the first tab is selected
        GridLayoutManager grid = (GridLayoutManager) shownGrid().getLayoutManager();
        assertEquals(5, grid.getSpanCount());
        assertEquals("NFL", shownTab().getTabMenuName());
        // the sponsor's banner opens the second row, across it
        assertTrue(shownTab().getTabMenuEmojis().get(5) instanceof Sponsor);
        // Position 5 is the sponsor entry; with a span count of 5 it takes all five spans, so it
        // fills the row after cells 0 to 4.
        assertEquals(5, grid.getSpanSizeLookup().getSpanSize(5));

        // Waits for the sponsor's portrait on disk before tapping, so the overlay has its picture.
        waitFor("the sponsor's pictures", () -> new File(ime.getFilesDir(), "Sponsor/NFLSponsorPortrait.image").exists());
        tapEmoji(0);
        // The overlay is added as the last child of relative_layout, above the keyboard.
        View overlay = relative().getChildAt(relative().getChildCount() - 1);
        ImageView picture = overlay.findViewById(R.id.imageSponsor);
        assertTrue("the sponsor's gif is laid over the keyboard", picture.getDrawable() instanceof GifDrawable);

        // The commit comes after the overlay, so the overlay's removal is checked only once
        // content has arrived.
        waitFor("the emoji to be committed", () -> !editor.contents.isEmpty());
        assertNull("the overlay is gone", overlay.getParent());
        InputContentInfo sent = editor.contents.get(0);
        // The shared copy is named after the emoji plus a share suffix; the grant-read flag lets
        // the editor's app open the URI.
        assertEquals(Uri.parse(AUTHORITY + "emojis/Touchdownshare.gif"), sent.getContentUri());
        assertEquals("image/gif", sent.getDescription().getMimeType(0));
        assertEquals("Touchdown", sent.getDescription().getLabel());
        assertEquals(InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, (int) editor.flags.get(0));
        assertEquals("GIF8", head(sent.getContentUri()));
    }

    @Test
    public void tabBarSwitchesKeyboardsPagesAndTheTabsAfterTheSixth() {
        open("com.example.chat", "image/png");
        // The globe is button 0; Picker records the picker request in place of the system showing
        // it.
        buttons().get(0).performClick();
        assertTrue("the globe opens the input method picker", Picker.shown);

        // Button 3 is the third tab, since button 0 is the globe, so it moves to page 2 and lights
        // dot 2.
        buttons().get(3).performClick();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(2, dotOn());

        // Tab icons arrive from the server later than the tabs themselves.
        waitFor("the tab icons", () -> icon(buttons().get(1)).getDrawable() != null);

        buttons().get(7).performClick();                        // more
        View popup = relative().getChildAt(relative().getChildCount() - 1);
        ListView more = popup.findViewById(R.id.more_tabs);
        // The popup lists the three tabs beyond the six in the bar.
        assertEquals(3, more.getAdapter().getCount());
        waitFor("the rows' icons", () -> more.getChildCount() == 3 && icon(more.getChildAt(1)).getDrawable() != null);
        assertEquals("TRASH TALK", ((TextView) more.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        // The six bar tabs own pages 0 to 5 and the list rows pages 6 to 8, so row 1 selects page
        // 7.
        more.performItemClick(more.getChildAt(1), 1, 1);
        assertEquals(7, pager().getCurrentItem());
        assertNull("the popup closes", popup.getParent());
        // The dot follows the page change later than getCurrentItem, so it is awaited.
        waitFor("page 7", () -> dotOn() == 7);
        assertEquals("the more button stays selected", 1f, buttons().get(7).getAlpha(), 0f);
        assertEquals("Trash Talk", shownTab().getTabMenuName());

        buttons().get(7).performClick();
        popup = relative().getChildAt(relative().getChildCount() - 1);
        popup.findViewById(R.id.close_button).performClick();
        assertNull(popup.getParent());
    }

    @Test
    public void editorTakingNoImagesGetsTheEmojiSentToItsApp() throws Exception {
        // Registers an activity in the editor's package that takes ACTION_SEND with an image type,
        // giving the keyboard a target in that app.
        ComponentName share = new ComponentName("com.example.sms", "com.example.sms.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
        // No MIME types are given, so the editor takes no content and the emoji must go by intent.
        open("com.example.sms");

        tapEmoji(1);                                            // Field Goal, a png
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps what it caught in
        // started.
        waitFor("the emoji to be sent", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent sent = started[0];
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.sms", sent.getPackage());
        assertEquals("image/png", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(AUTHORITY + "emojis/FieldGoalshare.png"), uri);
        assertEquals("\u0089PNG", head(uri));
        assertTrue(editor.contents.isEmpty());
    }

    @Test
    public void shareKeyboardTypesTheShareTextAndOpenAppLaunchesTheApp() {
        open("com.example.chat", "image/gif");
        ViewGroup buttons = keyboard.findViewById(R.id.share_container);
        // The first share button commits the share text through commitText, which Editor records.
        buttons.getChildAt(0).performClick();
        assertEquals("the server's share text", "I send sports emojis with the Sportsmanias keyboard. Get it: http://goo.gl/IdxhwC", editor.text.toString());

        buttons.getChildAt(1).performClick();
        // The second button launches the app's entry screen; a start from a service needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent launch = Screens.nextStarted(1000);
        assertEquals("com.caltavo.sportsmanias.nw_intro.EntryActivity", launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeRowsOfSevenAndTheFallbacks() throws Exception {
        open("com.example.chat", "image/gif", "image/png");
        // The land qualifier widens the grid from five columns to seven.
        assertEquals(7, ((GridLayoutManager) shownGrid().getLayoutManager()).getSpanCount());

        // a tab without a sponsor shows copy_paste; a full picture the server lacks sends the thumbnail instead
        buttons().get(3).performClick();                        // MLB
        waitFor("the MLB page", () -> "MLB".equals(shownTab().getTabMenuName()));
        Emoji homeRun = (Emoji) shownTab().getTabMenuEmojis().get(0);
        // Points the full-picture URL at a name the server lacks, so that download fails.
        homeRun.setEmojiUrlFullScreen(homeRun.getEmojiUrlFullScreen().replace("home-run", "no-such-emoji"));
        tapEmoji(0);
        View picture = relative().getChildAt(relative().getChildCount() - 1).findViewById(R.id.imageSponsor);
        // With no sponsor, the overlay background is the landscape copy_paste drawable.
        assertEquals(R.drawable.copy_paste_landscape, shadowOf(picture.getBackground()).getCreatedFromResId());
        waitFor("the emoji to be committed", () -> !editor.contents.isEmpty());
        // The shared file keeps the emoji's share name even though its bytes come from the
        // thumbnail.
        assertEquals(Uri.parse(AUTHORITY + "emojis/HomeRunshare.gif"), editor.contents.get(0).getContentUri());
        assertEquals("GIF8", head(editor.contents.get(0).getContentUri()));
        // The thumbnail is gone from Emojis/, so it was moved into the share file, not copied.
        assertFalse("the thumbnail was moved", new File(ime.getFilesDir(), "Emojis/" + homeRun.getEmojiResourceName()).exists());
    }

    /** The GIF decoder's native library can't load in a JVM: GIFs open with the size their header gives, one frame. */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class NativeGif {
        /**
         * An empty static initializer keeps the class from loading its native library.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /** Resources opened as GIFs (GifImageView.setBackgroundResource tries that first) are PNGs here. */
        @Implementation
        protected void __constructor__(AssetFileDescriptor afd) throws IOException {
            // Throwing makes the caller fall back to loading the resource as an ordinary drawable.
            throw new IOException("not a GIF");
        }

        @Implementation
        protected static long openFile(String path) throws IOException {
            // Bytes 6 to 9 of a GIF header hold width then height, two bytes each, little-endian;
            // width goes above bit 16 and height in the low 16, so 100 by 50 packs to (100<<16)|50
            // = 6553650.
            byte[] b = new byte[10];
            try (InputStream in = new FileInputStream(path)) {
                // Fewer than ten bytes, or a first byte other than G, counts as not a GIF.
                if (in.read(b) < 10 || b[0] != 'G') throw new IOException("not a GIF: " + path);
            }
            return ((b[6] & 0xff) | (b[7] & 0xff) << 8) << 16 | ((b[8] & 0xff) | (b[9] & 0xff) << 8);
        }

        @Implementation
        protected static int getWidth(long ptr) {
            // Unsigned shift gives back the width: 6553650 >>> 16 = 100.
            return (int) (ptr >>> 16);
        }

        @Implementation
        protected static int getHeight(long ptr) {
            // The low 16 bits hold the height: 6553650 & 0xffff = 50.
            return (int) (ptr & 0xffff);
        }

        @Implementation
        protected static int getNumberOfFrames(long ptr) {
            return 1;
        }
    }

    /** Records that the input method picker was asked for (the system shows it). */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static, because Robolectric makes the shadow instance; tests read and reset it through
         * the class.
         */
        static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }
}
