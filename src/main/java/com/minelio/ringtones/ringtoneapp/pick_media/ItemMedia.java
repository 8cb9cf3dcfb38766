/*
 * Holds one media row as thirteen final strings set once by the constructor; MediaTest shows that
 * fields a media type lacks come back empty, with duration "0" for images.
 */
package com.minelio.ringtones.ringtoneapp.pick_media;

/**
 * One MediaStore row as MyMediaQuery reads it.
 */
public class ItemMedia {
    public final String id, path, displayName, date, folderName, folderId, size, resolution,
            duration, album, albumId, artist, artistId;

    /**
     * Every argument is a String, so passing them out of field order still compiles but mislabels
     * the data.
     */
    public ItemMedia(String id, String path, String displayName, String date, String folderName,
                     String folderId, String size, String resolution, String duration,
                     String album, String albumId, String artist, String artistId) {
        this.id = id;
        this.path = path;
        this.displayName = displayName;
        this.date = date;
        this.folderName = folderName;
        this.folderId = folderId;
        this.size = size;
        this.resolution = resolution;
        this.duration = duration;
        this.album = album;
        this.albumId = albumId;
        this.artist = artist;
        this.artistId = artistId;
    }
}
