// Stand-in for kerningview's KerningTextView: kerningview is served by no registry.
package com.andrognito.kerningview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView with extra space between its letters. */
public class KerningTextView extends TextView {

    public KerningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each unit of the factor adds 1/20 em between letters (3.3 gives 0.165 em). */
    public void setKerningFactor(float kerningFactor) {
        setLetterSpacing(kerningFactor / 20f);
    }
}
