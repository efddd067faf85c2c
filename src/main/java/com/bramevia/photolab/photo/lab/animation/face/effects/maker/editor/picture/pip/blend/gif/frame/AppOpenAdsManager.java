package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

/**
 * Holds whether a full-screen ad is on screen; the screens set it when they show the
 * interstitial and clear it when it closes.
 */
public class AppOpenAdsManager {
    /**
     * One static flag shared by every screen for the whole process.
     */
    public static boolean isShowingAd = false;
}
