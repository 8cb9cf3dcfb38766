// Stand-in for the vocsy.ads ad library, which no registry serves: no ad is loaded or shown, and
// the interstitial step goes straight on to its callback.
package vocsy.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class GoogleAds {
    private static final GoogleAds instance = new GoogleAds();

    public static GoogleAds getInstance() {
        return instance;
    }

    public void addBigNativeView(Activity activity, LinearLayout container) {
    }

    public void showCounterInterstitialAd(Activity activity, Runnable callback) {
        callback.run();
    }
}
