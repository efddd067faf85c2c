/*
 * An EditText subclass with no behaviour of its own. Its three constructors pass straight to
 * AppCompatEditText, so it can be created in code or inflated from XML, with or without a default
 * style attribute.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text entry field of the add-text dialog. */
public class AutoFitEditText extends AppCompatEditText {

    public AutoFitEditText(Context context) {
        super(context);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
