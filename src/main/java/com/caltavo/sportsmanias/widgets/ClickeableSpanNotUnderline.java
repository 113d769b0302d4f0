package com.caltavo.sportsmanias.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn like a link (link colour) but without the underline. Subclasses give
 * onClick(View).
 */
public abstract class ClickeableSpanNotUnderline extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
