/*
 * RecyclerView adapter for the ad-free creations grid: it binds each path in Creations.imagePaths
 * to a square image cell and outlines selected cells. Item size and selection state come from
 * shared static fields and from the SelectableAdapter base. Taps and long presses are passed back
 * to Creations through the ClickListener, using the holder's layout position.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class CreationsAdapterOffline extends SelectableAdapter<RecyclerView.ViewHolder> {
    private MenuItemViewHolder.ClickListener clickListener;
    /**
     * Static so the static MenuItemViewHolder can size cells. They are set in the constructor,
     * which therefore must run before any holder is created.
     */
    public static DisplayMetrics displayMetrics;
    public static Resources resources;
    public Context mContext;

    @Override
    public int getItemViewType(int i) {
        // Every cell is type 0, which the Creations span lookup maps to one of the two columns.
        return 0;
    }

    CreationsAdapterOffline(MenuItemViewHolder.ClickListener clickListener, Context context) {
        this.mContext = context;
        this.clickListener = clickListener;
        displayMetrics = this.mContext.getResources().getDisplayMetrics();
        resources = this.mContext.getResources();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;

        Glide.with(this.mContext).load(new File(Creations.imagePaths.get(i))).into(menuItemViewHolder.imageView);
        // Selected cells get the border drawable, and resource 0 removes the background from
        // unselected cells so recycled views lose old borders.
        menuItemViewHolder.itemLayout.setBackgroundResource(isSelected(i) ? R.drawable.boarder_crations : 0);
    }



    @Override
    public int getItemCount() {
        return Creations.imagePaths.size();
    }



    public static class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ClickListener clickHandler;
        LinearLayout itemLayout;

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

        MenuItemViewHolder(View view, ClickListener clickListener) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);

            itemLayout = itemView.findViewById(R.id.hello);

            if (itemLayout != null) {
                // Makes each cell square: half the screen width minus 10 dp. For example, 1080 px
                // at density 3 gives 540 − 30 = 510 px.
                int screenPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics());
                ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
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
                clickHandler.onItemClicked(getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Without a handler, a long press reports it was not handled.
            return clickHandler != null && clickHandler.onItemLongClicked(getLayoutPosition());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item1, viewGroup, false);
        return new MenuItemViewHolder(inflate, clickListener);
    }
}
