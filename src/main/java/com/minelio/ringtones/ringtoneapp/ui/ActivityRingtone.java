/*
 * Shows AudioStream.ringtones in a plain list and holds two static helpers that other screens
 * call: one shares a store link through a chooser, the other shows a two-button dialog.
 */
package com.minelio.ringtones.ringtoneapp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.minelio.ringtones.ringtoneapp.AudioStream;
import com.minelio.ringtones.ringtoneapp.R;

/**
 * Lists the ringtones that AudioStream loaded.
 */
public class ActivityRingtone extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // The adapter wraps the shared list itself, not a copy, so the screen shows whatever the
        // last listRingtones call loaded.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AudioStream.ringtones));
        setContentView(listView);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is share_link followed by the package name; AppTest expects the two
        // together to form the store details address.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_link) + activity.getPackageName());
        // createChooser puts the send intent in EXTRA_INTENT of an ACTION_CHOOSER intent, which is
        // where AppTest reads it back.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void showDialog(Activity activity, String title, String message, String okText,
                                  DialogInterface.OnClickListener okListener, String laterText,
                                  DialogInterface.OnClickListener laterListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(laterText, laterListener)
                .show();
    }
}
