package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The movable frame shared by image and text stickers: it lies in a RelativeLayout at its own
 * x/y (as translation), holds the content view inset by half a handle, and shows a border with a
 * delete handle (top left), a rotate handle (top right) and a scale handle (bottom right) while
 * the border is visible. The content view (an image or a text) is given by the subclass. A drag
 * on the content moves the frame; every touch phase is reported.
 */
class StickerFrame extends RelativeLayout {

    private final View border, deleteHandle, rotateHandle, scaleHandle;
    private final GestureDetector gestures;
    private final int handleSize;
    /**
     * Null means touch phases are not reported. The subclasses set it through
     * setOnTouchCallbackListener.
     */
    ResizableStickerView.TouchEventListener listener;
    boolean borderVisible;

    /**
     * The last raw screen position of a drag on the content.
     */
    private float lastX, lastY;
    // Set on the handle's down event: the frame centre on screen and in the parent, the start
    // vector from the centre to the finger, and the start size and rotation.
    private float centreRawX, centreRawY, centreX, centreY, startX, startY, startRotation;
    private int startWidth, startHeight;

    StickerFrame(Context context, View content) {
        super(context);
        handleSize = ImageUtils.dpToPx(context, 24);
        // Insetting content and border by half a handle puts each handle's centre on a border
        // corner.
        int inset = handleSize / 2;

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(inset, inset, inset, inset);
        addView(content, contentParams);

        border = new View(context);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(ImageUtils.dpToPx(context, 1), Color.WHITE);
        border.setBackground(outline);
        // A copy, so the border gets the content's margins and outlines it exactly, without
        // sharing its params object.
        addView(border, new LayoutParams(contentParams));

        // The handles are added after the content and the border, so they are drawn on top and get
        // touches first.
        deleteHandle = addHandle(context, Color.RED, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateHandle = addHandle(context, Color.BLUE, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scaleHandle = addHandle(context, Color.GREEN, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerFrame.this);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        OnTouchListener transform = new OnTouchListener() {
            @Override
            public boolean onTouch(View handle, MotionEvent event) {
                // One listener serves both handles and tells them apart by identity.
                return transform(handle == rotateHandle, event);
            }
        };
        rotateHandle.setOnTouchListener(transform);
        scaleHandle.setOnTouchListener(transform);

        // Double taps are detected on the content alongside the drag. A double tap still reports
        // its down and up phases.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
        // GONE, not INVISIBLE, so hidden handles take no touches either.
        setBorderVisibility(false);
    }

    private View addHandle(Context context, int color, int horizontalRule, int verticalRule) {
        View handle = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(ImageUtils.dpToPx(context, 2), Color.WHITE);
        handle.setBackground(dot);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    /** Puts the frame at x, y in its parent with the given size and rotation in degrees. */
    void placeFrame(float x, float y, int width, int height, float rotation) {
        // Fresh params with no rules or margins leave the frame at the parent's top left, so x and
        // y alone place it.
        setLayoutParams(new LayoutParams(width, height));
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        int visibility = visible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, because view-relative ones would shift as the frame
                // moves and rotates under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onTouchMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        // Consuming the down is what brings the move and up events here.
        return true;
    }

    /**
     * Rotates the frame about its centre by the angle the finger turned around it, or scales it
     * about its centre by the ratio of the finger's distances from it, keeping the aspect ratio
     * and at least two handles wide.
     */
    private boolean transform(boolean rotate, MotionEvent event) {
        // Width and height must be exact pixel sizes, as placeFrame sets, not MATCH_PARENT or
        // WRAP_CONTENT, for the centre and scale sums to hold.
        LayoutParams params = (LayoutParams) getLayoutParams();
        // On the down event these use the previous gesture's centre, but they are not read there.
        float dx = event.getRawX() - centreRawX;
        float dy = event.getRawY() - centreRawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] parentOnScreen = new int[2];
                ((View) getParent()).getLocationOnScreen(parentOnScreen);
                // The default pivot is the view centre, so rotation leaves this centre where it
                // is.
                centreX = getX() + params.width / 2f;
                centreY = getY() + params.height / 2f;
                centreRawX = parentOnScreen[0] + centreX;
                centreRawY = parentOnScreen[1] + centreY;
                startX = event.getRawX() - centreRawX;
                startY = event.getRawY() - centreRawY;
                startRotation = getRotation();
                startWidth = params.width;
                startHeight = params.height;
                if (listener != null) {
                    if (rotate) {
                        listener.onRotateDown(this);
                    } else {
                        listener.onScaleDown(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotate) {
                    StickerVector2D from = new StickerVector2D();
                    from.set(startX, startY);
                    StickerVector2D to = new StickerVector2D();
                    to.set(dx, dy);
                    // Each move sets the rotation from the start angle, not from the last move, so
                    // small errors do not add up.
                    setRotation(startRotation + StickerVector2D.angleBetween(from, to));
                    if (listener != null) {
                        listener.onRotateMove(this);
                    }
                } else {
                    // The ratio of the finger's distances from the centre. Starting 100 px away
                    // and now 150 px gives 1.5, so 200x120 becomes 300x180.
                    float factor = (float) (Math.hypot(dx, dy) / Math.hypot(startX, startY));
                    // The lower bound is two handles: at 24 dp and density 2 that is 96 px.
                    int width = Math.max(2 * handleSize, Math.round(startWidth * factor));
                    params.width = width;
                    // Height follows the clamped width, keeping the aspect ratio: 200x120 clamped
                    // to 96 wide gives 58 high.
                    params.height = Math.round(startHeight * width / (float) startWidth);
                    setLayoutParams(params);
                    // A new size grows from the top left, so the frame is recentred on the centre
                    // fixed at the down event.
                    setX(centreX - params.width / 2f);
                    setY(centreY - params.height / 2f);
                    if (listener != null) {
                        listener.onScaleMove(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (rotate) {
                        listener.onRotateUp(this);
                    } else {
                        listener.onScaleUp(this);
                    }
                }
                break;
        }
        // Consuming the down is what brings the move and up events to the handle.
        return true;
    }
}
