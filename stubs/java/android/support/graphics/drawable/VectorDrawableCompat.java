// Stand-in for the support library's VectorDrawableCompat: support-vectordrawable is served by no registry.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Wraps the drawable the platform itself builds from the same XML (a platform
 * VectorDrawable on API 21+), so appcompat gets a working Drawable of this type.
 */
public class VectorDrawableCompat extends DrawableWrapper {

    private VectorDrawableCompat(Drawable platformDrawable) {
        super(platformDrawable);
    }

    /** Called with the parser on the drawable's start tag (appcompat's inflate delegates). */
    public static VectorDrawableCompat createFromXmlInner(Resources r, XmlPullParser parser,
            AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        return new VectorDrawableCompat(Drawable.createFromXmlInner(r, parser, attrs, theme));
    }
}
