/*
 * The setters only store values; show() reads them once to build a new view tree and Dialog. A
 * setter called after show() therefore does not change the dialog already on screen. The only
 * thing kept after show() is the dialog reference, which dismiss() uses.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner above a label on a dark rounded panel, with the screen behind
 * it dimmed. Built with chained setters, then shown with show().
 */
public class KProgressHUD {

    public enum Style {
        SPIN_DETERMINATE
    }

    private final Context context;
    private String label;
    /**
     * Passed to Dialog.setCancelable, so by default the Back key closes the dialog.
     */
    private boolean cancellable = true;
    /**
     * 0 by default: FLAG_DIM_BEHIND is still set, but nothing is darkened until setDimAmount is
     * called.
     */
    private float dimAmount = 0f;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    // Only the spinning style exists, so there is nothing to switch.
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        float density = context.getResources().getDisplayMetrics().density;
        // Padding in pixels from 16 dp, e.g. 32 px at density 2.0. The label gets half of it above
        // its text.
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC, about 80% opaque, so the screen shows faintly through the panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        // With no label the panel holds only the spinner.
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setGravity(Gravity.CENTER);
            labelView.setPadding(0, pad / 2, 0, 0);
            panel.addView(labelView);
        }

        // Each show() makes a new Dialog and overwrites this field, so dismiss() only reaches the
        // dialog from the latest show().
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded panel's corners show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Calling this before show(), or after the dialog has closed, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
