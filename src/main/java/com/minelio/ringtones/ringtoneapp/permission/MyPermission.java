/*
 * Base activity that asks for a runtime permission and reports the outcome to itself as a
 * PermissionListener. A start call stores the permission and the request code. A permission
 * already granted is reported at once through afterPermission. Otherwise the code shows a
 * rationale dialog leading to app settings, launches the system request contract, or, for storage
 * on API 30 and up, shows a dialog that opens the all-files-access screen. That last path has no
 * callback, so onResume checks the grant when the activity returns, and afterPermission clears the
 * stored permission to end that check.
 */
package com.minelio.ringtones.ringtoneapp.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class MyPermission extends AppCompatActivity {
    /**
     * Request code of the pending request, passed back unchanged to onRequest or
     * onPermissionDenied; it is 0 until a start call sets it.
     */
    private int mRequestCode = 0;
    /**
     * Permission of the pending request, with the empty string meaning none; onResume acts only
     * while this equals the storage permission string.
     */
    private String permission = "";

    private PermissionListener listener;
    /**
     * Registered in a field initializer so it happens while the activity is constructed, before it
     * starts, as the AndroidX result API requires.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    afterPermission();
                } else {
                    // A denial only shows this toast: the listener is not told and the stored
                    // permission stays set.
                    Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must implement PermissionListener, otherwise this cast throws
        // ClassCastException when the activity is created.
        listener = (PermissionListener) this;
    }


    private boolean isStoragePermissionGranted() {
        // From API level 30 all-files access is checked. Lower levels check the legacy write
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void startPermission(String permission, int requestCode) {
        this.permission = permission;
        this.mRequestCode = requestCode;

        // Storing the fields first lets afterPermission report the right request code from any
        // branch of the private overload.
        startPermission(this, permission, requestCode);

    }

    /**
     * Runs on every resume, including the first, while the stored permission is the storage one on
     * API 30 and up. The settings screen gives no result here, so the outcome is read on return.
     */
    @Override
    protected void onResume() {

        // Returning from the all-files-access settings screen
        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For example, startExternalStorage with code 512 opens the settings screen; switching
            // access on and coming back makes this call onRequest(512).
            if (Environment.isExternalStorageManager()) {
                afterPermission();
            } else {
                if (listener != null) {
                    listener.onPermissionDenied(mRequestCode, permission);
                    // Clearing here stops the next resume from reporting the same denial again.
                    permission = "";
                }
            }
        }

        super.onResume();
    }

    private void openExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ACCESS ALL STORAGE");
            builder.setMessage("App needs the permission to access the all files");
            builder.setCancelable(false);
            builder.setPositiveButton("I UNDERSTAND", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                        startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        // If the per-app screen cannot be started, this falls back to the general
                        // all-files-access list with no package data; either way onResume reads
                        // the outcome.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, 100);

                    }
                }
            });

            builder.show();

        }
    }


    public void startExternalStorage(String permission, int requestCode) {
        this.permission = permission;
        this.mRequestCode = requestCode;
        // On API 30 and up this check ignores the passed permission and asks only about all-files
        // access.
        if (isStoragePermissionGranted()) {
            afterPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                openExternalStorage();
            } else {
                // Below API 30 the passed permission goes through the normal runtime request.
                startPermission(this, permission, requestCode);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the launcher only reports that state.
     */
    private void startPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                afterPermission();
            } else {
                // True when the user has denied the permission before; the dialog then sends the
                // user to this app's details settings, where it can be granted by hand, instead of
                // asking again.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission");
                    builder.setMessage("You need to grant the " + permission + " permission for use our application");
                    builder.setCancelable(false);
                    builder.setPositiveButton("I UNDERSTAND", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                } else {
                    requestPermissionLauncher.launch(permission);
                }
            }
        } else {
            requestPermissionLauncher.launch(permission);
        }
    }

    /**
     * Reports the request code stored by the last start call. Clearing the permission ends that
     * request, so a later resume does not report it again.
     */
    private void afterPermission() {
        permission = "";
        if (listener != null) {
            listener.onRequest(mRequestCode);
        }
    }
}
