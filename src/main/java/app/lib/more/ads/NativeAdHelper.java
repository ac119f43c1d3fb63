/*
 * Loads at most one native ad for the dialog and shows it. The constructor checks the ads config
 * and, if ads are allowed, asks AdMob, with this object as the listener. An AdMob no-fill triggers
 * one StartApp request, and a StartApp no-fill ends the chain. Loading is asynchronous, so
 * nativeAd stays null until onAdLoaded runs. Only then can showNativeAd pick the layout that
 * matches the serving network and bind the headline, body and call to action into it.
 */
package app.lib.more.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import ads.AdNetwork;
import app.lib.more.AppHelper;
import app.lib.more.R;

/**
 * Loads one native ad when the ads config allows ads: AdMob is asked first, StartApp when AdMob
 * has no fill.
 */
public class NativeAdHelper implements AdNetwork.Listener {

    /**
     * Null until a network answers, and null again after destroy; isAdLoaded and showNativeAd both
     * read it.
     */
    public AdNetwork.NativeAd nativeAd;

    public NativeAdHelper(@NonNull Context context) {
        if (AppHelper.getAdsConfig(context).canShowAds()) {
            AdNetwork.ADMOB.loadNativeAd(this);
        }
    }

    @Override
    public void onAdLoaded(AdNetwork.NativeAd ad) {
        nativeAd = ad;
    }

    @Override
    public void onNoFill(AdNetwork network) {
        // Only an AdMob no-fill falls through to StartApp; a StartApp no-fill leaves nativeAd
        // null, so no third request is made.
        if (network == AdNetwork.ADMOB) {
            AdNetwork.STARTAPP.loadNativeAd(this);
        }
    }

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    /**
     * Inflates the layout of the network that served the ad, binds the ad into it and puts it in
     * the container. Returns false when no ad is loaded.
     */
    public boolean showNativeAd(ViewGroup container, @LayoutRes int admobLayout, @LayoutRes int startappLayout) {
        if (nativeAd == null) return false;
        // Both layouts must contain ad_headline, ad_body and ad_call_to_action, because the
        // lookups below cast them to TextView without a check.
        int layout = nativeAd.network == AdNetwork.ADMOB ? admobLayout : startappLayout;
        View adView = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.headline);
        ((TextView) adView.findViewById(R.id.ad_body)).setText(nativeAd.body);
        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.callToAction);
        // Clearing first leaves the container holding only this ad view, even when the ad is shown
        // more than once.
        container.removeAllViews();
        container.addView(adView);
        return true;
    }

    public void destroy() {
        nativeAd = null;
    }
}
