package com.caltavo.sportsmanias.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caltavo.sportsmanias.widgets.TextViewWithFont;

/**
 * The TextView of the feed cards (recap texts, the "+ VIEW n NEW TWEETS" badge). It is drawn with
 * ProximaNovaLight.ttf unless the layout names another font with app:customFont, as for
 * TextViewWithFont.
 */
public class CustomTextView extends TextView {

    private static final String DEFAULT_FONT = "proximanova";

    public CustomTextView(Context context) {
        super(context);
        TextViewWithFont.applyFont(this, null, DEFAULT_FONT);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewWithFont.applyFont(this, attrs, DEFAULT_FONT);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TextViewWithFont.applyFont(this, attrs, DEFAULT_FONT);
    }
}
