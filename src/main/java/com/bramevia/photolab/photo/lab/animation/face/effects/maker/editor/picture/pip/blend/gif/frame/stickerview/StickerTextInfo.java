/*
 * Holds the settings of one text sticker: size, font and text, text color and alpha, shadow,
 * background, position and rotation. It is a mutable bean with no logic. Setters are public, so
 * any code can fill it, but getters are package-private, so only classes in this package can read
 * it back. No setter checks its input, so nulls, negatives and out-of-range numbers are stored
 * exactly as given.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.graphics.Color;

public class StickerTextInfo {


    /**
     * WIDTH and HEIGHT have no initializer and stay 0 until their setters run.
     */
    private int WIDTH;
    private int HEIGHT;

    private String FONT_NAME = "";
    private String TEXT = "";

    /**
     * Text starts as opaque white. TEXT_ALPHA defaults to 100 while BG_ALPHA defaults to 255, so
     * the two alphas do not share a default.
     */
    private int TEXT_COLOR = Color.WHITE;
    private int TEXT_ALPHA = 100;
    private int SHADOW_PROG = 0;
    /**
     * Shadow offsets and color all start at 0. As an Android ARGB int, color 0 is fully
     * transparent.
     */
    private int SHADOW_X = 0;
    private int SHADOW_Y = 0;
    private int SHADOW_COLOR = 0;

    /**
     * The background drawable is held as a String and defaults to "0", not to an empty string.
     */
    private String BG_DRAWABLE = "0";
    private int BG_COLOR = 0;
    private int BG_ALPHA = 255;

    private float POS_X = 0;
    private float POS_Y = 0;
    /**
     * ROTATION has no initializer, so it starts at 0.0f.
     */
    private float ROTATION;
    private String FIELD_TWO = "";

    int getWIDTH() {
        return WIDTH;
    }

    int getHEIGHT() {
        return HEIGHT;
    }


    String getFONT_NAME() {
        return FONT_NAME;
    }

    String getTEXT() {
        return TEXT;
    }


    int getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    int getTEXT_ALPHA() {
        return TEXT_ALPHA;
    }


    int getSHADOW_PROG() {
        return SHADOW_PROG;
    }

    int getSHADOW_X() {
        return SHADOW_X;
    }

    int getSHADOW_Y() {
        return SHADOW_Y;
    }

    int getSHADOW_COLOR() {
        return SHADOW_COLOR;
    }


    String getBG_DRAWABLE() {
        return BG_DRAWABLE;
    }

    int getBG_COLOR() {
        return BG_COLOR;
    }

    int getBG_ALPHA() {
        return BG_ALPHA;
    }


    float getPOS_X() {
        return POS_X;
    }

    float getPOS_Y() {
        return POS_Y;
    }


    float getROTATION() {
        return ROTATION;
    }


    String getFIELD_TWO() {
        return FIELD_TWO;
    }


    public void setBG_ALPHA(int BG_ALPHA) {
        this.BG_ALPHA = BG_ALPHA;
    }

    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    public void setBG_DRAWABLE(String BG_DRAWABLE) {
        this.BG_DRAWABLE = BG_DRAWABLE;
    }

    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setSHADOW_COLOR(int SHADOW_COLOR) {
        this.SHADOW_COLOR = SHADOW_COLOR;
    }

    public void setSHADOW_PROG(int SHADOW_PROG) {
        this.SHADOW_PROG = SHADOW_PROG;
    }

    public void setSHADOW_X(int SHADOW_X) {
        this.SHADOW_X = SHADOW_X;
    }

    public void setSHADOW_Y(int SHADOW_Y) {
        this.SHADOW_Y = SHADOW_Y;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public void setTEXT_ALPHA(int TEXT_ALPHA) {
        this.TEXT_ALPHA = TEXT_ALPHA;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }
    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

}
