/*
 * Stand-in for the AdMob and StartApp ad services, which are not rebuilt here. A request is
 * answered on the main looper with a plain test ad, or with no fill when noFill is set.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

public class AdNetwork {
    public static final AdNetwork ADMOB = new AdNetwork("AdMob");
    public static final AdNetwork STARTAPP = new AdNetwork("StartApp");

    public final String name;
    public boolean noFill;

    public AdNetwork(String name) {
        this.name = name;
    }

    public void loadNativeAd(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) listener.onNoFill(this);
            else listener.onAdLoaded(new NativeAd(this, name + " test ad", "A test ad served by " + name, "Install"));
        });
    }

    public interface Listener {
        void onAdLoaded(NativeAd ad);

        void onNoFill(AdNetwork network);
    }

    public static class NativeAd {
        public final AdNetwork network;
        public final String headline;
        public final String body;
        public final String callToAction;

        public NativeAd(AdNetwork network, String headline, String body, String callToAction) {
            this.network = network;
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
        }
    }
}
