// Stand-in for the vocsy.ads ad library, which no registry serves: ads are off, no ad is shown.
package vocsy.ads;

public class AdsHandler {

    public static boolean isAdsOn() {
        return false;
    }
}
