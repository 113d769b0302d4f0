package com.caltavo.sportsmanias.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.caltavo.sportsmanias.application.SportsmaniasApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView drawn with one of the app's fonts from assets/fonts. Layouts choose the font with
 * the attribute app:customFont (declared in res/values/attrs_widgets.xml):
 * <ul>
 * <li>"metronic" (the default when the attribute is absent): MetronicSlabNarrowRegular.otf;</li>
 * <li>"icomoon": icomoon.ttf, the icon font, whose glyphs are the R.string.icon_* texts;</li>
 * <li>"proximanova": ProximaNovaLight.ttf;</li>
 * <li>any other value is a file name under assets/fonts, e.g. "RobotoSlab-Light.ttf".</li>
 * </ul>
 */
public class TextViewWithFont extends TextView {

    private static final String TAG = "TextViewWithFont";

    static final String ATTR_CUSTOM_FONT = "customFont";
    static final String FONT_METRONIC = "metronic";
    static final String FONT_ICOMOON = "icomoon";
    static final String FONT_PROXIMA_NOVA = "proximanova";

    /** Fonts loaded by file name, shared by every view. */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public TextViewWithFont(Context context) {
        super(context);
        applyFont(this, null, FONT_METRONIC);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs, FONT_METRONIC);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(this, attrs, FONT_METRONIC);
    }

    /**
     * Sets the font named by the customFont attribute, or defaultFont. A font that cannot be
     * loaded leaves the view's typeface unchanged.
     */
    public static void applyFont(TextView view, AttributeSet attrs, String defaultFont) {
        if (view.isInEditMode()) {
            return;
        }
        String name = defaultFont;
        if (attrs != null) {
            // Matched by name, so the value is found whatever namespace the layout gives it.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (ATTR_CUSTOM_FONT.equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    if (value != null && !value.trim().isEmpty()) {
                        name = value.trim();
                    }
                    break;
                }
            }
        }
        Typeface typeface = getTypeface(view.getContext(), name);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    private static Typeface getTypeface(Context context, String name) {
        try {
            SportsmaniasApplication application = SportsmaniasApplication.getInstance();
            if (application != null && SportsmaniasApplication.getAppContext() != null) {
                if (FONT_METRONIC.equalsIgnoreCase(name)) {
                    return application.getMedtronicFont();
                } else if (FONT_ICOMOON.equalsIgnoreCase(name)) {
                    return application.getIconMoonFont();
                } else if (FONT_PROXIMA_NOVA.equalsIgnoreCase(name)) {
                    return application.getProximaNovaFont();
                }
            }
            return loadFromAssets(context, fileName(name));
        } catch (Exception e) {
            Log.e(TAG, "Cannot load the font " + name, e);
            return null;
        }
    }

    private static String fileName(String name) {
        if (FONT_METRONIC.equalsIgnoreCase(name)) {
            return "MetronicSlabNarrowRegular.otf";
        } else if (FONT_ICOMOON.equalsIgnoreCase(name)) {
            return "icomoon.ttf";
        } else if (FONT_PROXIMA_NOVA.equalsIgnoreCase(name)) {
            return "ProximaNovaLight.ttf";
        }
        return name;
    }

    private static Typeface loadFromAssets(Context context, String fileName) {
        String path = fileName.startsWith("fonts/") ? fileName : "fonts/" + fileName;
        synchronized (FONTS) {
            Typeface typeface = FONTS.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
                FONTS.put(path, typeface);
            }
            return typeface;
        }
    }
}
