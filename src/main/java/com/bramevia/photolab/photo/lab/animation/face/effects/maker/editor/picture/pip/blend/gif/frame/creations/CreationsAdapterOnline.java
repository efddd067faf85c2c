/*
 * Feeds a two-column grid of saved images with ad rows placed among them. Each row's view type
 * comes from the class of its entry in items. Image rows read their image index from positions,
 * load that path from Creations.imagePaths and draw a border if the index is selected. Ad rows
 * inflate the ad layout and fill it from the UnifiedNativeAd. Because clicks and selection both
 * use image indexes, inserting ad rows never shifts which image a tap or highlight refers to.
 * positions must hold an entry at every image row's adapter index.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.UnifiedNativeAdViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.List;

/**
 * Grid of Creations.imagePaths with native ads mixed in. items holds a UnifiedNativeAd for an ad row
 * and the image's index for an image row; positions maps each row to that image index, which is
 * what the listener gets and what the selection keeps.
 */
public class CreationsAdapterOnline extends SelectableAdapter<RecyclerView.ViewHolder> {
    private MenuItemViewHolder.ClickListener clickListener;
    /**
     * These are static so the static MenuItemViewHolder can size its cells. Each new adapter
     * overwrites them with its own context's values.
     */
    public static DisplayMetrics displayMetrics;
    public static Resources resources;
    public Context mContext;
    /**
     * This list and positions are indexed by the same row number; both are used as passed in, not
     * copied here.
     */
    private List<Object> items;
    private List<Integer> positions;

    CreationsAdapterOnline(MenuItemViewHolder.ClickListener clickListener, Context context, List<Object> items, List<Integer> positions) {
        this.mContext = context;
        this.clickListener = clickListener;
        this.items = items;
        this.positions = positions;
        displayMetrics = this.mContext.getResources().getDisplayMetrics();
        resources = this.mContext.getResources();
    }

    @Override
    public int getItemViewType(int i) {
        // 0: image cell (one column), 1: ad row (both columns), as Creations' span lookup expects.
        return items.get(i) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // Ad rows use their own holder type. onBindViewHolder casts by view type, so types and
            // holders must match.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
            return new UnifiedNativeAdViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item1, viewGroup, false);
        // The holder gets the same positions list, so its clicks report image indexes.
        return new MenuItemViewHolder(inflate, clickListener, positions);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 1) {
            populateNativeAdView((UnifiedNativeAd) items.get(i), ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
            return;
        }
        MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
        // Maps the row to its image; e.g. with an ad at row 2, row 3 reads its image index from
        // positions.get(3).
        int index = positions.get(i);
        Glide.with(this.mContext).load(new File(Creations.imagePaths.get(index))).into(menuItemViewHolder.imageView);
        // A resource id of 0 clears the border, so a recycled cell never keeps an old highlight.
        menuItemViewHolder.itemLayout.setBackgroundResource(isSelected(index) ? R.drawable.boarder_crations : 0);
    }

    /**
     * Fills the ad's asset views (registered by UnifiedNativeAdViewHolder) and binds the ad to its
     * view, which also fills the MediaView; an asset the ad lacks hides its view.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing text assets become INVISIBLE rather than GONE, so they still take up their space
        // in the ad layout.
        setText(adView.getBodyView(), nativeAd.getBody());
        setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        setText(adView.getPriceView(), nativeAd.getPrice());
        setText(adView.getStoreView(), nativeAd.getStore());

        // A missing icon is GONE, unlike the text views, so the layout closes the gap it leaves.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after the assets are filled; the ad is then attached to this view.
        adView.setNativeAd(nativeAd);
    }

    private static void setText(View view, String text) {
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ClickListener clickHandler;
        LinearLayout itemLayout;
        List<Integer> positions;

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

        MenuItemViewHolder(View view, ClickListener clickListener, List<Integer> positions) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
            itemLayout = itemView.findViewById(R.id.hello);
            this.positions = positions;

            // The sizing is skipped when the layout has no view with id hello.
            if (itemLayout != null) {
                // Square cells, half the screen width minus 10 dp, as in the offline grid.
                int screenPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics());
                ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
                // For example, a 1080 px wide screen at density 3.0 gives 30 px of padding, so
                // each cell is 540 - 30 = 510 px square.
                params.width = (displayMetrics.widthPixels / 2 - screenPadding);
                params.height = (displayMetrics.widthPixels / 2 - screenPadding);
                itemLayout.setLayoutParams(params);
            }

            clickHandler = clickListener;
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickHandler != null) {
                // The row's image index, not its layout position: ad rows shift the layout.
                clickHandler.onItemClicked(positions.get(getLayoutPosition()));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false with no handler, so the long press is not consumed and no click is
            // cancelled.
            return clickHandler != null && clickHandler.onItemLongClicked(positions.get(getLayoutPosition()));
        }
    }
}
