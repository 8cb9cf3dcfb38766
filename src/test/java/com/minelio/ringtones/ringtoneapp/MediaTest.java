/*
 * Tests MyMediaQuery and AudioActivity against a fake MediaStore provider registered under the
 * media authority. Its rows are built from the columns asked for, so each value read back names
 * its source column. query runs one MyMediaQuery to the end, then checks that onStart came before
 * onDone and how many rows arrived. The tests check which column fills each ItemMedia field for
 * images, video and audio, and that a row that throws while being read ends the list early.
 */
package com.minelio.ringtones.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import com.minelio.ringtones.ringtoneapp.pick_media.ItemMedia;
import com.minelio.ringtones.ringtoneapp.pick_media.MyMediaQuery;
import com.minelio.ringtones.ringtoneapp.ui.ActivityHome;
import com.minelio.ringtones.ringtoneapp.ui.AudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** The device's MediaStore: row i of a table holds each asked column's name followed by i. */
    public static class MediaRows extends ContentProvider {
        /**
         * Row count for each table uri; a uri not put here gets an empty cursor.
         */
        static final Map<Uri, Integer> rows = new HashMap<>();
        /**
         * Position of the row whose reads throw; -1 matches no position, so by default every row
         * reads.
         */
        static int failAt = -1;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Subclassed so that reading a row fails rather than the query itself.
            MatrixCursor cursor = new MatrixCursor(projection) {
                @Override
                public String getString(int column) {
                    if (getPosition() == failAt) {
                        throw new IllegalStateException("unreadable row");
                    }
                    return super.getString(column);
                }
            };
            for (int i = 0; i < rows.getOrDefault(uri, 0); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    // For example, column title in row 2 reads "title2".
                    row[c] = projection[c] + i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // These statics outlive a test, so each test starts with empty tables and no failing row.
        MediaRows.rows.clear();
        MediaRows.failAt = -1;
        // media is the MediaStore authority, so resolver queries on MediaStore uris reach
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    private List<ItemMedia> query(String type, int rows) throws Exception {
        ArrayList<ItemMedia> done = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // get waits for the background work; onDone arrives through the main looper, hence the
        // idle that follows.
        new MyMediaQuery(activity, type, new MyMediaQuery.OnClickListener() {
            @Override
            public void onDone(ArrayList<ItemMedia> arrayList) {
                calls.add("done");
                done.addAll(arrayList);
            }

            @Override
            public void onStart() {
                calls.add("start");
            }
        }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // onStart must come first and onDone exactly once after it.
        assertEquals(List.of("start", "done"), calls);
        assertEquals(rows, done.size());
        return done;
    }

    private static List<String> fields(ItemMedia m) {
        return List.of(m.id, m.path, m.displayName, m.date, m.folderName, m.folderId, m.size,
                m.resolution, m.duration, m.album, m.albumId, m.artist, m.artistId);
    }

    @Test
    public void audioPickerListsTitles() {
        MediaRows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2);
        ActivityHome home = AppTest.start().get();
        AppTest.allFilesAccess(true);
        home.findViewById(R.id.goMain3).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Runs AsyncTask work on the calling thread, so AudioActivity's query ends during setup
        // and the idle delivers onDone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AudioActivity picker = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter titles = AppTest.list(picker).getAdapter();
        assertEquals(2, titles.getCount());
        // Audio titles come from the title column, so row 0 gives "title0".
        assertEquals("title0", titles.getItem(0));
        assertEquals("title1", titles.getItem(1));
    }

    @Test
    public void mediaQueryReadsEachColumnOfItsType() throws Exception {
        MediaRows.rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        MediaRows.rows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2);
        MediaRows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3);
        // Images leave resolution and the audio fields empty and give duration "0".
        assertEquals(List.of("_id0", "_data0", "_display_name0", "date_added0", "bucket_display_name0",
                        "bucket_id0", "_size0", "", "0", "", "", "", ""),
                fields(query(MyMediaQuery.TYPE_IMAGES, 1).get(0)));
        // Video row 1 fills resolution and duration but none of the audio fields.
        assertEquals(List.of("_id1", "_data1", "_display_name1", "date_added1", "bucket_display_name1",
                        "bucket_id1", "_size1", "resolution1", "duration1", "", "", "", ""),
                fields(query(MyMediaQuery.TYPE_VIDEO, 2).get(1)));
        // Audio takes displayName from title and leaves the folder fields and resolution empty.
        assertEquals(List.of("_id2", "_data2", "title2", "date_added2", "", "", "_size2", "",
                        "duration2", "album2", "album_id2", "artist2", "artist_id2"),
                fields(query(MyMediaQuery.TYPE_AUDIO, 3).get(2)));
    }

    @Test
    public void failedQueryEndsWithRowsReadSoFar() throws Exception {
        MediaRows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3);
        // Row 1 throws when read, so only row 0 comes back, yet query still sees onStart and then
        // onDone.
        MediaRows.failAt = 1;
        assertEquals("title0", query(MyMediaQuery.TYPE_AUDIO, 1).get(0).displayName);
    }
}
