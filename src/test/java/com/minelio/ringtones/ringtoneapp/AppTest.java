/*
 * Starts the app under Robolectric from its launcher intent and drives ActivityHome through its
 * buttons, its back press and its permission paths. It checks the intents started, the dialogs and
 * toasts shown, and the ringtone and audio screens opened. Each test gets a fresh ActivityHome
 * from setUp. Started intents are taken one at a time from the shadow's queue, so
 * assertNull(next()) proves nothing more was started. start, allFilesAccess and list are static so
 * that MediaTest can reuse them.
 */
package com.minelio.ringtones.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.minelio.ringtones.ringtoneapp.ui.ActivityHome;
import com.minelio.ringtones.ringtoneapp.ui.ActivityRingtone;
import com.minelio.ringtones.ringtoneapp.ui.AudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import vocsy.ads.AdsHandler;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The toast ActivityHome shows when neither the market link nor its web fallback can be
     * opened; it is compared literally.
     */
    static final String STORE_TOAST = "Could not open Android market, please install the market app.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityHome> controller;
    private ActivityHome home;

    /** Starts the app as the launcher does: the manifest's launcher intent builds ActivityHome. */
    static ActivityController<ActivityHome> start() {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the launch intent from the package manager and asserting its class checks that
        // the manifest makes ActivityHome the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityHome.class.getName(), launch.getComponent().getClassName());
        ShadowEnvironment.addExternalDir("sdcard");
        return Robolectric.buildActivity(ActivityHome.class, launch).setup();
    }

    /**
     * Sets the all-files-access app op for this app's uid and package: MODE_ALLOWED reads as a
     * grant to the code under test, MODE_ERRORED as a refusal.
     */
    static void allFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The one view that ActivityRingtone and AudioActivity show: their list. */
    static ListView list(Activity activity) {
        // android.R.id.content holds the view given to setContentView, so its first child is the
        // ListView that both screens set.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Before
    public void setUp() {
        controller = start();
        home = controller.get();
    }

    private Intent next() {
        // Takes the oldest started intent not yet read, or null when none is left, so each call
        // consumes one start.
        return shadowOf(home).getNextStartedActivity();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private AlertDialog dialog() {
        // Idling the main looper lets posted work, such as showing the dialog, run before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // Idling again lets whatever the button posted, such as a toast or an activity start, take
        // place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only intents equal to these resolve, and starting any other throws. */
    private void onlyResolves(String... uris) {
        // With checking on, starting an intent that nothing resolves throws; called with no
        // arguments, nothing resolves, so both store links fail.
        shadowOf(app).checkActivities(true);
        for (String uri : uris) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
        }
    }

    @Test
    public void homeScreenShows() {
        assertEquals(AdsHandler.isAdsOn() ? View.VISIBLE : View.GONE, home.findViewById(R.id.adContainer2).getVisibility());
        assertTrue(home.findViewById(R.id.goMain1).isShown());
        // Three ringtones, bell.wav among them, show that ActivityHome filled
        // AudioStream.ringtones while starting.
        assertEquals(3, AudioStream.ringtones.size());
        assertTrue(AudioStream.ringtones.contains("bell.wav"));
    }

    @Test
    public void shareCarriesStoreLink() {
        click(R.id.shareImage);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.minelio.ringtones.ringtoneapp",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensDeveloperPage() {
        click(R.id.shareImage1);
        // Without activity checking any intent starts, so the market link is the one taken.
        assertEquals("market://developer?id=Minelio", next().getDataString());
    }

    @Test
    public void rateAppOpensStorePage() {
        click(R.id.goMain2);
        assertEquals("market://details?id=com.minelio.ringtones.ringtoneapp", next().getDataString());
    }

    @Test
    public void storeLinksFallBackToWebThenToast() {
        // Nothing resolves, so each button tries the market link, then the web link, and ends in
        // the same toast: two clicks give two toasts.
        onlyResolves();
        click(R.id.shareImage1);
        click(R.id.goMain2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(STORE_TOAST, ShadowToast.getTextOfLatestToast());

        // Now only the web pages resolve, so each market link still fails and falls back to its
        // web page; the count staying at two shows no new toast.
        onlyResolves("https://play.google.com/store/apps/developer?id=Minelio",
                "https://play.google.com/store/apps/details?id=com.minelio.ringtones.ringtoneapp");
        click(R.id.shareImage1);
        assertEquals("https://play.google.com/store/apps/developer?id=Minelio", next().getDataString());
        click(R.id.goMain2);
        assertEquals("https://play.google.com/store/apps/details?id=com.minelio.ringtones.ringtoneapp", next().getDataString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void ringtoneScreenListsRingtones() {
        click(R.id.goMain1);
        Intent intent = next();
        assertEquals(ActivityRingtone.class.getName(), intent.getComponent().getClassName());
        // ActivityHome sets these enter and exit animations when it opens the ringtone screen.
        assertEquals(R.anim.activity_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_out, shadowOf(home).getPendingTransitionExitAnimationResourceId());
        ActivityRingtone screen = Robolectric.buildActivity(ActivityRingtone.class, intent).setup().get();
        ListView list = list(screen);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AudioStream.ringtones.contains(list.getAdapter().getItem(0)));
    }

    @Test
    public void backAsksForRating() {
        // Back shows the rating dialog instead of leaving; the positive button opens the store
        // page and ActivityHome stays open.
        home.onBackPressed();
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Ringtones", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.rate_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.minelio.ringtones.ringtoneapp", next().getDataString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void ratingDialogWithoutStoreAppAndLater() {
        // Only the web details page resolves, so the positive button falls back to it; on a second
        // back press the negative button finishes the activity.
        onlyResolves("https://play.google.com/store/apps/details?id=com.minelio.ringtones.ringtoneapp");
        home.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.minelio.ringtones.ringtoneapp", next().getDataString());
        home.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageAccessOpensAudioPickerOnce() {
        allFilesAccess(true);
        click(R.id.goMain3);
        assertEquals(AudioActivity.class.getName(), next().getComponent().getClassName());
        // A pause and resume must not start the picker a second time.
        controller.pause().resume();
        assertNull(next());
    }

    @Test
    public void storageAccessAsksThenReadsGrantOnReturn() {
        allFilesAccess(false);
        // The first pass returns from settings without a grant, so nothing is started (the next
        // intent read in the second pass must be the settings one) and a new click asks again; the
        // second pass grants, and the resume starts the picker.
        for (boolean grant : new boolean[]{false, true}) {
            click(R.id.goMain3);
            assertEquals("ACCESS ALL STORAGE", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            Intent settings = next();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
            assertEquals("package:com.minelio.ringtones.ringtoneapp", settings.getDataString());
            // The grant changes between pause and resume, as when the user comes back from
            // settings.
            controller.pause();
            allFilesAccess(grant);
            controller.resume();
        }
        assertEquals(AudioActivity.class.getName(), next().getComponent().getClassName());
        controller.pause().resume();
        assertNull(next());
    }

    @Test
    public void runtimePermissionGrantedRequestedOrRefused() {
        String permission = "android.permission.READ_MEDIA_AUDIO";
        shadowOf(app).grantPermissions(permission);
        // With the permission already held, startPermission goes straight to the picker without
        // requesting it.
        home.startPermission(permission, 512);
        assertEquals(AudioActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(app).denyPermissions(permission);
        // A denial gives the toast and starts nothing, and the grant that follows starts the
        // picker, so the single picker intent read at the end comes from the second pass.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            home.startPermission(permission, 512);
            // The request code is read from the actual request rather than assumed to be 512.
            int requestCode = shadowOf(home).getLastRequestedPermission().requestCode;
            home.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{result});
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertEquals(AudioActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rationaleOpensAppDetails() {
        String permission = "android.permission.READ_MEDIA_AUDIO";
        // When a rationale is due, startPermission shows a dialog whose positive button opens this
        // app's details settings instead of requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        home.startPermission(permission, 512);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.minelio.ringtones.ringtoneapp", settings.getDataString());
    }
}
