package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * A {@link RecyclerView.ViewHolder} for displaying {@link UnifiedNativeAd}s in a
 * {@link RecyclerView}.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    /**
     * The view passed in must contain all the ad_* ids used below. findViewById returns null for
     * any id that is missing.
     */
    public UnifiedNativeAdViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.ad);

        // Each UnifiedNativeAdView has a link to the corresponding UnifiedNativeAd which
        // it uses to populate itself. This link must be set before the UnifiedNativeAd's
        // assets can be used to populate the the UnifiedNativeAdView.

        // The MediaView will display a video asset if one is present in the UnifiedNativeAd, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // The other ad assets don't come with views, so they can be set individually as shown below.

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Registering each asset view with the ad view lets the SDK attribute clicks and
        // impressions to it. An asset view left unregistered is not tracked.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

    }

    /**
     * The holder only wires up the views. The adapter must still bind a UnifiedNativeAd to this
     * view before it can display one.
     */
    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
