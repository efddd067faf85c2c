/*
 * A text sticker built on StickerFrame around a private TextView that refits its text size
 * whenever its box, its text or its font changes. setTextInfo copies a StickerTextInfo onto the
 * frame and the text view. StickerFrame's handles report gestures to the listener set here. The
 * fit is a binary search: a candidate size is kept only if every word fits the width and the
 * wrapped text fits the height.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

/** A text sticker: the StickerTextInfo's text, sized to fit its frame, in a movable frame. */
public class AutofitTextRel extends StickerFrame {

    /**
     * Adds nothing, so one listener can serve both image and text stickers through StickerFrame's
     * shared listener field.
     */
    public interface TouchEventListener extends ResizableStickerView.TouchEventListener {
    }

    private final FitTextView text;

    public AutofitTextRel(Context context) {
        this(context, new FitTextView(context));
    }

    /**
     * Lets the public constructor create the text view once, give it to super as the content, and
     * keep a typed reference to it.
     */
    private AutofitTextRel(Context context, FitTextView text) {
        super(context, text);
        this.text = text;
    }

    /**
     * Applies the info: frame position, size and rotation (unless keepFrame), text, font, colour,
     * alpha (0-100), shadow and background colour with its alpha.
     */
    public void setTextInfo(StickerTextInfo info, boolean keepFrame) {
        // With keepFrame true, position, size and rotation stay as they are and only text and
        // style change.
        if (!keepFrame) {
            placeFrame(info.getPOS_X(), info.getPOS_Y(), info.getWIDTH(), info.getHEIGHT(), info.getROTATION());
        }
        text.setText(info.getTEXT());
        setTextFont(info.getFONT_NAME());
        setTextColor(info.getTEXT_COLOR());
        // Example: a TEXT_ALPHA of 50 gives a view alpha of 0.5.
        text.setAlpha(info.getTEXT_ALPHA() / 100f);
        // SHADOW_PROG is used as the blur radius; a radius of 0 removes the shadow.
        text.setShadowLayer(info.getSHADOW_PROG(), info.getSHADOW_X(), info.getSHADOW_Y(), info.getSHADOW_COLOR());
        // BG_ALPHA replaces the colour's own alpha and must be 0-255, or setAlphaComponent throws.
        text.setBackgroundColor(ColorUtils.setAlphaComponent(info.getBG_COLOR(), info.getBG_ALPHA()));
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /** Sets the font named under the assets folder fonts/ and fits the text again. */
    public void setTextFont(String fontName) {
        // A missing asset makes createFromAsset throw. A typeface change triggers neither
        // onSizeChanged nor onTextChanged, so the text is fitted again here.
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        text.fit();
    }

    /** A centred TextView whose text size is the largest that fits its box, words unbroken. */
    private static class FitTextView extends AppCompatTextView {

        FitTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Before the first layout the size is zero and fit returns early, so this call does
            // the first real fit.
            fit();
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            fit();
        }

        /** Binary search over the text size in pixels, half a pixel apart. */
        void fit() {
            int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            if (width <= 0 || height <= 0) {
                return;
            }
            TextPaint paint = new TextPaint(getPaint());
            // 1 is kept as the floor even when nothing fits. A single line cannot be taller than
            // the box, so the box height is the ceiling. Example: height 100 narrows the range
            // over 8 steps, first trying 50.5, until the gap is at most 0.5.
            float low = 1, high = height;
            while (high - low > 0.5f) {
                float size = (low + high) / 2;
                paint.setTextSize(size);
                if (fits(paint, width, height)) {
                    low = size;
                } else {
                    high = size;
                }
            }
            // Set in pixels so density scaling does not change the searched size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }

        private boolean fits(TextPaint paint, int width, int height) {
            CharSequence text = getText();
            // StaticLayout would break a too-wide word mid-word, so any word wider than a line
            // rules the size out. Leading whitespace yields an empty first word that measures 0.
            for (String word : text.toString().split("\\s+")) {
                if (paint.measureText(word) > width) {
                    return false;
                }
            }
            // Uses the view's own spacing and padding flags so the measured height matches what
            // the view draws.
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            return layout.getHeight() <= height;
        }
    }
}
