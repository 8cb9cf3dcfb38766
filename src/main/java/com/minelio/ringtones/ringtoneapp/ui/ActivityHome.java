/*
 * Home screen activity that builds the main menu and, by extending MyPermission, acts as the
 * listener for its own permission requests. onCreate sets up push messaging and a native ad, calls
 * AudioStream.listRingtones, and wires the buttons: share, developer page, ringtone list behind an
 * interstitial ad, rating, and a storage request with code 512. A grant of that request opens
 * AudioActivity through onRequest. The back key opens a rating dialog instead of leaving, and only
 * its later button finishes the activity.
 */
package com.minelio.ringtones.ringtoneapp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.minelio.ringtones.ringtoneapp.AudioStream;
import com.minelio.ringtones.ringtoneapp.Preference;
import com.minelio.ringtones.ringtoneapp.R;
import com.minelio.ringtones.ringtoneapp.permission.MyPermission;
import com.minelio.ringtones.ringtoneapp.permission.PermissionListener;

import vocsy.ads.AdsHandler;
import vocsy.ads.GoogleAds;

public class ActivityHome extends MyPermission implements PermissionListener {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public Preference prefs;
    public Context _con;
    public ImageView shareImage;
    /**
     * Returns false instead of throwing when no app handles the intent, so callers can try a
     * fallback URI.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    /**
     * Tries the developer page through the market scheme, then the same page on the web, and shows
     * a toast if neither opens.
     */
    public void moreapps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id="
                + getApplicationContext().getString(R.string.acc_link)));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id="
                    + getApplicationContext().getString(R.string.acc_link)));
            if (!MyStartActivity(intent)) {
                Toast.makeText(getApplicationContext(),
                        "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Same two-step fallback as moreapps, aimed at the details page named by the applink string
     * resource.
     */
    public void rateapp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getString(R.string.applink)));
        if (!MyStartActivity(intent))
        {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getString(R.string.applink)));
            if (!MyStartActivity(intent))
            {
                Toast.makeText(getApplicationContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        LinearLayout adContainer2 = findViewById(R.id.adContainer2);
        // Verbose logcat output and no visual alerts from the push SDK.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        GoogleAds.getInstance().addBigNativeView(this, adContainer2);
        // The container is hidden when ads are switched off, so no empty space is left.
        adContainer2.setVisibility(AdsHandler.isAdsOn() ? View.VISIBLE : View.GONE);

        AudioStream.listRingtones(this);

        shareImage = findViewById(R.id.shareImage);
        shareImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                ActivityRingtone.shareApp(ActivityHome.this);

            }

        });
        findViewById(R.id.shareImage1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreapps();

            }

        });

        findViewById(R.id.goMain1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen opens only inside the callback passed to the ad call, not
                // directly from the click.
                GoogleAds.getInstance().showCounterInterstitialAd(ActivityHome.this, () -> {
                    startActivity(new Intent(getApplication(), ActivityRingtone.class));
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                });
            }
        });

        findViewById(R.id.goMain2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateapp();
            }
        });

        findViewById(R.id.goMain3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 512 must match the check in onRequest; on API 30 and up this may open the
                // all-files-access settings first.
                startExternalStorage("android.permission.WRITE_EXTERNAL_STORAGE", 512);
            }
        });

    }

    /**
     * super is not called, so back never closes the screen directly; the dialog's later button
     * calls finish.
     */
    @Override
    public void onBackPressed() {
        requestForRatingReview();
    }
    void requestForRatingReview() {
        ActivityRingtone.showDialog(this, getResources().getString(R.string.rate_title)+" "+getResources().getString(R.string.app_name),
                getResources().getString(R.string.rate_msg), getResources().getString(R.string.rate_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" +
                                    "?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // Without a store app, the web fallback joins the share_link string
                            // with a literal package name.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getResources().getString(R.string.share_link) + "com.minelio.ringtones.ringtoneapp")));
                        }
                    }
                }, getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onRequest(int requestCode) {
        // Other request codes are ignored; 512 comes from the goMain3 button.
        if (requestCode == 512) {
            startActivity(new Intent(getApplicationContext(), AudioActivity.class));
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Left empty, so a storage denial reported from MyPermission.onResume has no effect here.
     */
    @Override
    public void onPermissionDenied(int requestCode, String permission) {

    }
}
