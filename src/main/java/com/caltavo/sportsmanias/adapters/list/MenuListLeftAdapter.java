/*
 * Feeds a ListView with menu rows built from two parallel arrays of titles and icon resource ids,
 * using two row layouts. The row at position 4 shows its icon as a drawable in an ImageView, and
 * every other row shows it as string resource text in a font text view. getItemViewType picks the
 * layout, and getView inflates a new row or reuses one, caching its child views in a ViewHolder
 * stored as the row's tag. Both arrays are read at the same index, so the icon array must be at
 * least as long as the title array.
 */
package com.caltavo.sportsmanias.adapters.list;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltavo.sportsmanias.R;
import com.caltavo.sportsmanias.widgets.TextViewWithFont;

public class MenuListLeftAdapter extends BaseAdapter {

    /**
     * Only this position uses the image layout; with fewer than five titles, no row uses it.
     */
    private final int EMOJI_POSITION = 4;
    Context context;
    LayoutInflater inflater;
    String[] mTitle;
    int[] mIcon;

    public MenuListLeftAdapter(Context context, String[] title, int[] icon) {
        this.context = context;
        this.mTitle = title;
        this.mIcon = icon;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the titles alone, while getView also reads mIcon[position], so
        // a shorter icon array throws ArrayIndexOutOfBoundsException for the last rows.
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values returned by getItemViewType, so the ListView only hands back a
        // convertView of the same layout, and the tag cast and holder fields below always match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == EMOJI_POSITION) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        TextViewWithFont iconLeft;
        TextViewWithFont text;
        if (viewType == 0) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_menu_listitem, parent, false);
                iconLeft = (TextViewWithFont) convertView.findViewById(R.id.icon_left);
                text = (TextViewWithFont) convertView.findViewById(R.id.title);
                convertView.setTag(new ViewHolder(iconLeft, text));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                iconLeft = holder.icon_left;
                text = holder.text;

            }
            text.setText(mTitle[position]);
            // For text rows, the icon entry is read as a string resource id, not a drawable.
            iconLeft.setText(context.getResources().getString(mIcon[position]));
        } else if (viewType == 1) {
            ImageView iconLeft_emoji;
            TextViewWithFont text_emoji;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_menu_listitem2, parent, false);
                iconLeft_emoji = (ImageView) convertView.findViewById(R.id.icon_left);
                text_emoji = (TextViewWithFont) convertView.findViewById(R.id.title);
                convertView.setTag(new ViewHolder(iconLeft_emoji, text_emoji));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // Only the ImageView constructor sets iconLeft, so this relies on convertView
                // coming from a type 1 row.
                iconLeft_emoji = holder.iconLeft;
                text_emoji = holder.text;
            }
            text_emoji.setText(mTitle[position]);
            // The theme-aware getDrawable overload exists from API 21; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iconLeft_emoji.setImageDrawable(context.getResources().getDrawable(mIcon[position], context.getTheme()));
            } else {
                iconLeft_emoji.setImageDrawable(context.getResources().getDrawable(mIcon[position]));
            }
        }

        return convertView;
    }

    /**
     * Each constructor fills a different icon field, so a holder has either iconLeft or icon_left
     * set, never both; text is set by both constructors.
     */
    class ViewHolder {
        public ImageView iconLeft;
        public TextViewWithFont icon_left;
        public TextViewWithFont text;

        public ViewHolder(TextViewWithFont icon_left, TextViewWithFont text) {
            this.icon_left = icon_left;
            this.text = text;
        }

        public ViewHolder(ImageView iconLeft, TextViewWithFont text) {
            this.iconLeft = iconLeft;
            this.text = text;
        }
    }

}
