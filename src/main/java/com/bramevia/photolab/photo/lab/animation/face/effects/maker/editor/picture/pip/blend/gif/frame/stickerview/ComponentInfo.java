/*
 * Holds the values ResizableStickerView.setComponentInfo applies: position, size, rotation, bitmap
 * and opacity, all through package-private getters. The resource, colour, type and path strings
 * have setters but no getter here, so nothing in this class reads them back.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.stickerview;

import android.graphics.Bitmap;

/**
 * State of one image sticker; setters store values unchecked and ResizableStickerView reads the
 * frame and picture fields back.
 */
public class ComponentInfo {

    /**
     * Passed to setX, so it is the frame's left edge in its parent before rotation; POS_Y likewise
     * goes to setY.
     */
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    /**
     * Degrees clockwise, about the frame's centre, the view's default pivot.
     */
    private float ROTATION;
    private String RES_ID = "";
    private Bitmap BITMAP;
    private String COLORTYPE = "";
    private String TYPE = "";
    /**
     * Passed to setImageAlpha, so its range is 0-255; the default is fully opaque.
     */
    private int STC_OPACITY = 255;
    private int STC_COLOR;
    private String STKR_PATH = "";
    private String FIELD_TWO = "";
    private String Imagetype = "";

    float getPOS_X() {
        return POS_X;
    }

    float getPOS_Y() {
        return POS_Y;
    }

    int getWIDTH() {
        return WIDTH;
    }

    int getHEIGHT() {
        return HEIGHT;
    }

    float getROTATION() {
        return ROTATION;
    }

    Bitmap getBITMAP() {
        return BITMAP;
    }

    int getSTC_OPACITY() {
        return STC_OPACITY;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public void setRES_ID(String RES_ID) {
        this.RES_ID = RES_ID;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setSTC_OPACITY(int STC_OPACITY) {
        this.STC_OPACITY = STC_OPACITY;
    }

    public void setSTC_COLOR(int STC_COLOR) {
        this.STC_COLOR = STC_COLOR;
    }

    public void setSTKR_PATH(String STKR_PATH) {
        this.STKR_PATH = STKR_PATH;
    }

    public void setFIELD_TWO(String FIELD_TWO) {
        this.FIELD_TWO = FIELD_TWO;
    }

    public void setImagetype(String imagetype) {
        this.Imagetype = imagetype;
    }
}
