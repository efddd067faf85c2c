/*
 * Subclasses UnifiedNativeAd with fixed answers, so code that renders a native ad can be given one
 * without the ads SDK loading anything. Text getters return constant strings and a 4.5 rating,
 * while icon, video, media, store and price getters return null and the list getters return empty
 * lists. Every listener, mute, click, touch and destroy method does nothing, and there are no
 * fields, so calls can come in any order and leave no state behind.
 */
package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.creations;

import android.os.Bundle;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Collections;
import java.util.List;

/** A loaded native ad as the SDK would hand one over (none can load here): a headline and little else. */
class FakeNativeAd extends UnifiedNativeAd {
    public String getHeadline() { return "Fake ad"; }
    /**
     * An empty list, not null: a loop over the images runs zero times, but get(0) would throw
     * IndexOutOfBoundsException.
     */
    public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
    public String getBody() { return "Body"; }
    public NativeAd.Image getIcon() { return null; }
    public String getCallToAction() { return "Install"; }
    public String getAdvertiser() { return null; }
    /**
     * A boxed Double; unlike the getters here that return null, it can be unboxed without a
     * NullPointerException.
     */
    public Double getStarRating() { return 4.5; }
    public String getStore() { return null; }
    public String getPrice() { return null; }
    public VideoController getVideoController() { return null; }
    public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
    public String getMediationAdapterClassName() { return null; }
    public boolean isCustomMuteThisAdEnabled() { return false; }
    public List<MuteThisAdReason> getMuteThisAdReasons() { return Collections.emptyList(); }
    public void muteThisAd(MuteThisAdReason reason) { }
    public void setMuteThisAdListener(MuteThisAdListener listener) { }
    /**
     * Each call returns a new empty Bundle, so extras put in by one caller are not seen by the
     * next.
     */
    public Bundle getExtras() { return new Bundle(); }
    public void destroy() { }
    public void setUnconfirmedClickListener(UnconfirmedClickListener listener) { }
    public void cancelUnconfirmedClick() { }
    public void enableCustomClickGesture() { }
    public boolean isCustomClickGestureEnabled() { return false; }
    public void recordCustomClickGesture() { }
    public void performClick(Bundle bundle) { }
    /**
     * Always false, so no impression is ever reported as recorded.
     */
    public boolean recordImpression(Bundle bundle) { return false; }
    public void reportTouchEvent(Bundle bundle) { }
    public MediaContent getMediaContent() { return null; }
    /**
     * Wraps this object itself in an ObjectWrapper, while zzjt below returns null.
     */
    protected Object zzjo() { return ObjectWrapper.wrap(this); }
    public Object zzjt() { return null; }
    public ResponseInfo getResponseInfo() { return null; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { }
}
