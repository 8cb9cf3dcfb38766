/*
 * Lists the display names of the device's audio: the list view is set as content while empty,
 * MyMediaQuery reads the audio rows in the background, and onDone fills the list.
 */
package com.minelio.ringtones.ringtoneapp.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.minelio.ringtones.ringtoneapp.pick_media.ItemMedia;
import com.minelio.ringtones.ringtoneapp.pick_media.MyMediaQuery;

import java.util.ArrayList;

/**
 * Lists the device's audio by title.
 */
public class AudioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        new MyMediaQuery(this, MyMediaQuery.TYPE_AUDIO, new MyMediaQuery.OnClickListener() {
            @Override
            public void onDone(ArrayList<ItemMedia> arrayList) {
                ArrayList<String> titles = new ArrayList<>();
                for (ItemMedia item : arrayList) {
                    titles.add(item.displayName);
                }
                // The adapter is set only when the query ends, so the list stays empty until then
                // and onStart has nothing to do.
                listView.setAdapter(new ArrayAdapter<>(AudioActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onStart() {
            }
        }).execute();
    }
}
