/*
 * Keeps the file names found in the assets folder ringtones in one static list that screens read
 * directly; each listRingtones call rebuilds it.
 */
package com.minelio.ringtones.ringtoneapp;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The ringtones that the app ships under assets/ringtones, kept for the ringtone screen.
 */
public class AudioStream {
    public static final ArrayList<String> ringtones = new ArrayList<>();

    public static void listRingtones(Context context) {
        // Clearing first keeps repeat calls from duplicating names, and a listing that fails
        // leaves the list empty.
        ringtones.clear();
        try {
            Collections.addAll(ringtones, context.getAssets().list("ringtones"));
        } catch (IOException e) {
            Log.e("TAG", "listRingtones: " + e.getMessage());
        }
    }
}
