/*
 * Renders the overflow list of tabs, inflating one row per TabMenu with its upper-cased name and
 * an icon. The icon appears at once from a cached file under TabsIcons when present, and each
 * getView also starts an OkHttp download that rewrites that cache and then sets the image on the
 * UI thread. The row whose tab matches AppContext's current page, offset by six, is drawn at full
 * opacity and the rest are dimmed.
 */
package com.caltavo.sportsmanias.emojimanias.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavo.sportsmanias.emojimanias.AppContext.AppContext;
import com.caltavo.sportsmanias.emojimanias.R;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;
import com.caltavo.sportsmanias.emojimanias.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * The adapter of the more tabs list
 */

public class MoreTabsAdapter extends ArrayAdapter<TabMenu> {
    private final Context context;
    private final ArrayList<TabMenu> tabs;
    private final LayoutInflater layoutInflater;

    public MoreTabsAdapter(Context context, ArrayList<TabMenu> tabs, LayoutInflater layoutInflater) {
        // The -1 resource id goes unused because getView inflates each row itself.
        super(context, -1, tabs);
        this.context = context;
        this.tabs = tabs;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final File iconPath = new File(context.getFilesDir(), "TabsIcons");

        // Created up front so the download callback can write into it.
        if (!iconPath.exists()) {
            iconPath.mkdirs();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.more_tabs_row, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
        final TabMenu tabMenu = tabs.get(position);
        textView.setText(tabMenu.getTabMenuName().toUpperCase());

        int currentPage = AppContext.getInstance().currentPage;

        // Row positions are offset by six from page indices: row 0 is highlighted when currentPage
        // is 6, row 2 when it is 8.
        if (currentPage == position + 6){
            imageView.setAlpha(1.0f);
        }
        else{
            imageView.setAlpha(0.3f);
        }

        int padding = Util.dpToPx(5,context);
        imageView.setPadding(padding,padding,padding,padding);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(tabMenu.getTabMenuImageUrl())
                .addHeader("api_key", "YOUR_API_KEY")
                .build();
        // The cache file is named after the tab, so tabs sharing a name share one icon file.
        final File iconiFile = new File(iconPath, tabMenu.getTabMenuName()+".icon");
        // Shows the cached icon immediately; the download below still runs and replaces it when it
        // finishes.
        if (iconiFile.exists()) {
            imageView.setImageURI(Uri.parse(iconiFile.toString()));
        }

        // A request is enqueued on every getView call, including for rows whose icon is already
        // cached.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and throws, so nothing is written and
                // the cached icon stays.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Failed to download file: " + response);
                }
                final String pathLocal = iconPath + "/" + tabMenu.getTabMenuName() + ".icon";
                // The whole body is read into memory before the lock is taken.
                final byte[] iconBytes = response.body().bytes();
                // Locking on the class serializes cache writes across all rows and adapter
                // instances, so two downloads never write the same temp file at once.
                synchronized (MoreTabsAdapter.class) {
                    File tmpFile = new File(pathLocal + ".tmp");
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    try {
                        fos.write(iconBytes);
                    } finally {
                        fos.close();
                    }
                    // Writing to a temp file and renaming means a reader of the final path sees
                    // either the old icon or a completely written new one.
                    tmpFile.renameTo(new File(pathLocal));
                }
                // OkHttp calls back on a background thread, so the image update is posted to the
                // view's UI thread.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageURI(Uri.parse(pathLocal));
                    }
                });
            }
        });
        return rowView;
    }
}
