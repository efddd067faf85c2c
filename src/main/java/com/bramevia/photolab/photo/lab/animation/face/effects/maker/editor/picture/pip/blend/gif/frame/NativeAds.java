package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One native ad slot filled by the splash: the ad and whether it has loaded.
 */
public class NativeAds {
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Stays false until setUnifiedNativeAppAdLoaded() is called; storing an ad does not set it.
     */
    private boolean unifiedNativeAdLoaded = false;

    public void setUnifieNativeAppAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public void setUnifiedNativeAppAdLoaded() {
        this.unifiedNativeAdLoaded = true;
    }
}
