// Stand-in for the support library's AnimatedVectorDrawableCompat: support-vectordrawable (animated) is served by no registry.
package android.support.graphics.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Wraps the drawable the platform builds from the same XML (a platform AnimatedVectorDrawable on
 * API 21+); start and stop are passed on when that drawable is Animatable. appcompat's
 * AppCompatDrawableManager and AnimatedStateListDrawableCompat are the callers.
 */
public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable {

    private AnimatedVectorDrawableCompat(Drawable platformDrawable) {
        super(platformDrawable);
    }

    /** Called with the parser on the drawable's start tag. */
    public static AnimatedVectorDrawableCompat createFromXmlInner(Context context, Resources r,
            XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return new AnimatedVectorDrawableCompat(Drawable.createFromXmlInner(r, parser, attrs, theme));
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
