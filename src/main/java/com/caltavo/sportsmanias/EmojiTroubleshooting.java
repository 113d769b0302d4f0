/*
 * Shows a troubleshooting screen with a questions page and a two-segment switch. The switch
 * displays either the privacy policy or the terms of use; all three pages are bundled HTML files
 * loaded into WebViews. The segment listener calls openPrivacy or openTerms, which show one
 * document, hide the other and then scroll via focusOnView. Resuming the screen, closing it and
 * opening each document are each reported as analytics events.
 */
package com.caltavo.sportsmanias;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;

public class EmojiTroubleshooting extends AppCompatActivity {


    Typeface tf1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_troubleshooting);

        WebView privacidad = (WebView) findViewById(R.id.webViewPrivacy);
        privacidad.loadUrl("file:///android_asset/files/PrivacyPolicy.html");
        privacidad.setBackgroundColor(Color.TRANSPARENT);

        WebView terminos = (WebView) findViewById(R.id.webViewTerms);
        terminos.loadUrl("file:///android_asset/files/TermsofUse.html");
        terminos.setBackgroundColor(Color.TRANSPARENT);

        WebView q = (WebView) findViewById(R.id.webViewQ);
        q.loadUrl("file:///android_asset/files/questions.html");
        q.setBackgroundColor(Color.TRANSPARENT);



        // Both documents start hidden, so only the questions page shows until a segment is chosen.
        privacidad.setVisibility(View.GONE);
        terminos.setVisibility(View.GONE);


        SegmentedButtonGroup segmentedButtonGroup = (SegmentedButtonGroup) findViewById(R.id.segmentedButtonGroup);
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Position 0 shows privacy and 1 shows terms; any other position is ignored.
                switch (position) {
                    case 0:
                        openPrivacy();
                        break;
                    case 1:
                        openTerms();
                        break;

                }
            }
        });

        // Runs after the listener is attached. If -1 reaches the listener, it matches no case in
        // the switch, so neither document opens.
        segmentedButtonGroup.setPosition(-1, 0);
    }

    /**
     * Scrolls so the ScrollView's top lands at the bottom edge of the questions WebView. The
     * scroll is posted to the main thread queue, so it runs after the current work, including the
     * caller's visibility change.
     */
    private void focusOnView(){

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewTroubleshooting);
        WebView q = (WebView) findViewById(R.id.webViewQ);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, q.getBottom());
            }
        });
    }

    /**
     * Returns a copy at half size, truncated to whole pixels; for example, 101×60 becomes 50×30.
     * The input must be a BitmapDrawable or the cast throws, and filter false skips smoothing.
     */
    private Drawable resize(Drawable image) {
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * 0.5), (int) (b.getHeight() * 0.5), false);
        return new BitmapDrawable(getResources(), bitmapResized);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Logged on every resume, not only the first time the screen opens.
        SportsmaniasApplication.createEventTracker("", "emojimanias-troubleshooting", "");
    }

    /**
     * Takes a View so it can serve as a click handler. It logs the close event, then finishes with
     * the slide-out animation.
     */
    public void closeTroubleshooting(View v) {
        SportsmaniasApplication.createEventTracker("", "emojimanias-troubleshooting-close", "");
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_left_to_right);
    }

    public void openPrivacy() {
        SportsmaniasApplication.createEventTracker("", "keyboard-app-emojimanias-privacy-policy", "");

        WebView privacidad = (WebView) findViewById(R.id.webViewPrivacy);
        WebView terminos = (WebView) findViewById(R.id.webViewTerms);

        // Showing one document and hiding the other keeps at most one visible at a time.
        privacidad.setVisibility(View.VISIBLE);
        terminos.setVisibility(View.GONE);
        focusOnView();
    }

    public void openTerms() {
        SportsmaniasApplication.createEventTracker("", "keyboard-app-emojimanias-terms-conditions", "");

        WebView privacidad = (WebView) findViewById(R.id.webViewPrivacy);
        WebView terminos = (WebView) findViewById(R.id.webViewTerms);

        privacidad.setVisibility(View.GONE);
        terminos.setVisibility(View.VISIBLE);
        focusOnView();
    }
}
