package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** An image sticker: shows the ComponentInfo's bitmap in a movable, scalable, rotatable frame. */
public class ResizableStickerView extends StickerFrame {

    /** The touch phases of a sticker frame; AutofitTextRel's listener is the same. */
    public interface TouchEventListener {
        /**
         * Every down is closed by its up, also when the gesture is cancelled.
         */
        void onTouchDown(View v);

        void onTouchMove(View v);

        void onTouchUp(View v);

        void onDoubleTap();

        void onDelete();

        void onRotateDown(View v);

        void onRotateMove(View v);

        void onRotateUp(View v);

        void onScaleDown(View v);

        void onScaleMove(View v);

        void onScaleUp(View v);
    }

    private final ImageView image;

    public ResizableStickerView(Context context) {
        // The view is made first and passed in, so this class keeps a typed reference to the
        // content that StickerFrame holds.
        this(context, new ImageView(context));
    }

    private ResizableStickerView(Context context, ImageView image) {
        super(context, image);
        this.image = image;
        // FIT_CENTER keeps the bitmap's aspect ratio inside the frame, leaving empty bands when
        // the two differ.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** Shows the info's bitmap and opacity (0-255) at its position, size and rotation. */
    public void setComponentInfo(ComponentInfo info) {
        placeFrame(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT(), info.getROTATION());
        image.setImageBitmap(info.getBITMAP());
        // STC_OPACITY runs 0-255.
        image.setImageAlpha(info.getSTC_OPACITY());
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }
}
