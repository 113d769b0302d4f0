/*
 * Binds a tab's mixed item list to grid cells: emoji items become square cells filled from a local
 * file under the app's Emojis folder or, when that file is absent, from an asynchronous EmojiDao
 * load, while sponsor items become full-width banners loaded through SponsorDao. Each bind stores
 * the position as the image view's tag. The async callbacks compare that tag with the position
 * they started for, and the click handler reads it to find the item. GIF drawables are attached to
 * the holder's MultiCallback so their animation redraws the view.
 */
package com.caltavo.sportsmanias.emojimanias.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavo.sportsmanias.emojimanias.AppContext.AppContext;
import com.caltavo.sportsmanias.emojimanias.R;
import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.EmojiClickedCallBack;
import com.caltavo.sportsmanias.emojimanias.interfaces.ImageCallback;
import com.caltavo.sportsmanias.emojimanias.model.dao.EmojiDao;
import com.caltavo.sportsmanias.emojimanias.model.dao.SponsorDao;
import com.caltavo.sportsmanias.emojimanias.model.dto.Emoji;
import com.caltavo.sportsmanias.emojimanias.model.dto.Sponsor;
import com.caltavo.sportsmanias.emojimanias.model.dto.TabMenu;
import com.caltavo.sportsmanias.emojimanias.model.dto.TypeEmoji;
import com.caltavo.sportsmanias.emojimanias.util.Util;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>{
    private EmojiClickedCallBack emojiClickedCallBack;
    private TabMenu tabMenu;
    private Context context;

    public EmojiAdapter(TabMenu tabMenu, Context context, EmojiClickedCallBack emojiClickedCallBack){
        this.tabMenu=tabMenu;
        this.context=context;
        this.emojiClickedCallBack = emojiClickedCallBack;
    }

    @Override
    public EmojiAdapter.EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emoji_layout, parent, false);
        return new EmojiViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final EmojiAdapter.EmojiViewHolder holder, int position) {
        // Items are plain Objects and the branches below compare exact classes, so any other type,
        // or a subclass, is left with a cleared image and unchanged layout params.
        Object object = tabMenu.getTabMenuEmojis().get(position);
        // Clearing first stops a recycled holder from showing the previous item's image while a
        // load is pending; the tag set next marks which position currently owns this holder.
        holder.emoji.setImageDrawable(null);
        holder.emoji.setTag(position);
        // Boxed final copy captured by the callbacks; it is compared with equals against the
        // Integer stored in the tag.
        final Integer boundPosition = position;


        if (object.getClass() == Emoji.class){
            Emoji emoji = (Emoji) object;
            File emojiPath = new File(context.getFilesDir(),"Emojis");
            final File emojiFile = new File(emojiPath,emoji.getEmojiResourceName());

            // Cell side is (screen width minus offset) divided by the per-row count, truncated:
            // with a 1080 px screen, an offset of 80 and 5 per row, each square is (1080-80)/5 =
            // 200 px.
            int widthDisplay = context.getResources().getDisplayMetrics().widthPixels;

            int offSet = Util.pxToDp(40,context);
            widthDisplay = widthDisplay-offSet;
            int widthEmoji = widthDisplay / AppContext.getInstance().numberOfEmojisPerRow;
            holder.cardView.getLayoutParams().width = widthEmoji;
            holder.cardView.getLayoutParams().height = widthEmoji;

            holder.emoji.getLayoutParams().width = widthEmoji;
            holder.emoji.getLayoutParams().height = widthEmoji;

            // A file already on disk is shown synchronously; otherwise the thumbnail is fetched
            // and shown later in the callback.
            if(emojiFile.exists()){
                String type = Util.getMimeTypeOfFile(emojiFile.getPath());

                // An unknown MIME type falls back to a plain URI load, the same path as non-GIF
                // images.
                if (type == null){
                    holder.emoji.setImageURI(Uri.parse(emojiFile.toString()));
                } else if(type.contains("image/gif")) {
                    try{
                        GifDrawable gifFromFile = new GifDrawable(emojiFile);
                        holder.emoji.setImageDrawable(gifFromFile);
                        // Without this callback the GifDrawable has no view to invalidate, so
                        // frames would not be redrawn.
                        gifFromFile.setCallback(holder.multiCallback);
                    }catch (IOException error) {
                        error.printStackTrace();
                    }
                }
                else{
                    holder.emoji.setImageURI(Uri.parse(emojiFile.toString()));
                }
            }
            else{
                EmojiDao emojiDao = new EmojiDao();
                emojiDao.loadEmojiThumbnail(emoji, context,new EmojiCallBack() {
                    @Override
                    public void onSuccessEmoji(File file, Emoji emoji) {
                        // The holder may have been rebound to another position before the load
                        // finished; a tag mismatch means this result is stale and is dropped.
                        if (!boundPosition.equals(holder.emoji.getTag())) return;
                        try{

                            // Here the emoji's declared type decides GIF handling, unlike the
                            // local-file branch, which goes by the file's MIME type.
                            if (emoji.getEmojiType() == TypeEmoji.GIF){

                                GifDrawable gifFromFile = new GifDrawable(file);
                                holder.emoji.setImageDrawable(gifFromFile);
                                gifFromFile.setCallback(holder.multiCallback);
                            }
                            else{
                                holder.emoji.setImageURI(Uri.parse(file.toString()));
                            }

                        }catch (IOException error) {
                            error.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }

        }
        else if (object.getClass() == Sponsor.class){
            final Sponsor sponsor = (Sponsor) object;

            // Sponsor banners span the full screen width at a fixed height, matching the full-row
            // span given by the pager's span lookup.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            holder.cardView.getLayoutParams().width = width;
            holder.cardView.getLayoutParams().height = Util.pxToDp(52,context);

            holder.emoji.getLayoutParams().width = width;
            holder.emoji.getLayoutParams().height = Util.pxToDp(52,context);



            SponsorDao sponsorDao = new SponsorDao();
            sponsorDao.loadBannerSponsor(sponsor.getSponsorBanner(), context, new ImageCallback() {
                @Override
                public void onSuccessImage(File file) {
                    // Same stale-binding check as for emojis, so a late banner never lands on a
                    // reused emoji cell.
                    if (!boundPosition.equals(holder.emoji.getTag())) return;
                    holder.emoji.setImageURI(Uri.parse(file.toString()));
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Counts emojis and sponsors alike, because both occupy adapter positions.
        return tabMenu.getTabMenuEmojis().size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * One MultiCallback per holder, bound to its GifImageView in the constructor, so any GIF
         * set on this holder redraws that view.
         */
        private MultiCallback multiCallback = new MultiCallback();
        public GifImageView emoji;
        public CardView cardView;
        public EmojiViewHolder(View v) {
            super(v);
            emoji = (GifImageView) v.findViewById(R.id.emoji);
            emoji.setOnClickListener(this);
            cardView = (CardView) v.findViewById(R.id.card_view);
            multiCallback.addView(emoji);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == emoji.getId()){
                // The tag holds the position from the most recent bind, so the click resolves to
                // the item currently shown.
                int position = (int) emoji.getTag();

                Object object = tabMenu.getTabMenuEmojis().get(position);

                // Only emoji items are forwarded; taps on sponsor banners do nothing here.
                if (object.getClass() == Emoji.class){
                    Emoji emoji = (Emoji) tabMenu.getTabMenuEmojis().get(position);
                    emojiClickedCallBack.onEmojiClicked(emoji);
                }


            }
        }
    }
}
