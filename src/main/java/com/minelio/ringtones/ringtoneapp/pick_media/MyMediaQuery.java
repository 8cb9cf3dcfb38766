/*
 * Runs a background query of the device MediaStore for images, video or audio and turns each row
 * into an ItemMedia. onPreExecute signals onStart on the main thread. doInBackground then picks
 * the content URI and projection for the type, walks the cursor copying columns into instance
 * fields, and snapshots those fields into a new item for each row. onPostExecute hands the
 * collected list to onDone. The row fields and the list belong to the instance, so each task
 * serves one query, and as an AsyncTask it can be executed only once.
 */
package com.minelio.ringtones.ringtoneapp.pick_media;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MyMediaQuery extends AsyncTask<Void, String, String> {


    public static final String TYPE_IMAGES = "images";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    /**
     * Expected to be one of the three constants; for any other string getContent and getProjection
     * return null, the query call fails and is caught, and onDone gets the empty list.
     */
    private final String type;
    /**
     * Held by this instance only, so a later query does not replace it.
     */
    private Activity activity;
    /**
     * Kept in a field so the finally block can close it whether the loop finishes or throws.
     */
    private Cursor cursor;
    /**
     * Row values: each row overwrites only the columns of its media type, and the rest keep their
     * initial or earlier value, which is what goes into every ItemMedia.
     */
    private String id = "";
    private String path = "";
    private String displayName = "";
    private String date = "";
    private String folderName = "";
    private String folderId = "";
    /**
     * Numeric columns are read as text through Cursor.getString; size and duration start as "0".
     */
    private String size = "0";
    private String resolution = "";
    private String duration = "0";
    private String album = "";
    private String albumId = "";
    private String artist = "";
    private String artistId = "";


    private OnClickListener clickListener;
    /**
     * Filled on the background thread and handed to onDone only after doInBackground returns.
     */
    private ArrayList<ItemMedia> arrayList = new ArrayList<>();

    public MyMediaQuery(Activity activity, @type String type, OnClickListener clickListener) {
        this.activity = activity;
        this.type = type;
        this.clickListener = clickListener;
        if (!arrayList.isEmpty()) {
            arrayList.clear();
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the query; a null listener skips the start signal.
        if (clickListener != null) {
            clickListener.onStart();
        }
        super.onPreExecute();
    }

    /**
     * The reads below look columns up by name, so order here does not matter, only that each
     * column read is in the projection.
     */
    private String[] getProjection(String type) {
        String[] projection = null;

        if (type.equals(TYPE_IMAGES)) {
            projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns._ID};

        } else if (type.equals(TYPE_VIDEO)) {
            projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns._ID};

        } else if (type.equals(TYPE_AUDIO)) {

            // Audio uses TITLE as its display name and has no bucket columns, so folder name and
            // folder id stay empty for audio rows.
            projection = new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ARTIST_ID,
                    MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns._ID};
        }

        return projection;
    }

    /**
     * Each kind maps to its external-volume MediaStore table; an unknown type leaves the URI null.
     */
    private Uri getContent(String type) {
        Uri uri = null;
        switch (type) {
            case TYPE_IMAGES:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case TYPE_VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case TYPE_AUDIO:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        return uri;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Uri content = getContent(type);
            String[] projection = getProjection(type);
            // No selection or sort order is given, so every row of the table comes back in the
            // provider's default order. A null cursor makes moveToNext throw, and the catch turns
            // that into a null result.
            cursor = activity.getContentResolver().query(content, projection, null, null, null);
            while (cursor.moveToNext()) {
                if (type.equals(TYPE_IMAGES)) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a column missing
                    // from the cursor, and the catch then ends the whole scan.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    folderId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                    id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));

                } else if (type.equals(TYPE_VIDEO)) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                    resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                    folderId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                    duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));


                } else if (type.equals(TYPE_AUDIO)) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                    album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                    albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    artistId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_ID));
                    duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));

                }
                // Argument order must match the ItemMedia constructor; for a video row album,
                // albumId, artist and artistId stay empty while resolution holds the row's value.
                ItemMedia item = new ItemMedia(id, path, displayName, date, folderName, folderId,
                        size, resolution, duration, album, albumId, artist, artistId);

                arrayList.add(item);

            }
            // onPostExecute ignores this result, so on failure onDone still receives the rows
            // added before the exception.
            return "success";
        } catch (Exception e) {
            Log.e("TAG", "getMedia: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground and passes the list this task filled.
        clickListener.onDone(arrayList);
    }

    /**
     * With source retention, lint checks that callers pass one of the three constants, but nothing
     * checks this at run time.
     */
    @StringDef({TYPE_IMAGES, TYPE_VIDEO, TYPE_AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface type {
    }

    /**
     * onStart fires before the query and onDone after it, both on the main thread.
     */
    public interface OnClickListener {
        void onDone(ArrayList<ItemMedia> arrayList);

        void onStart();
    }
}
