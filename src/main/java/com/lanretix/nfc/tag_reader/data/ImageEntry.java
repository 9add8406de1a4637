package com.lanretix.nfc.tag_reader.data;

import android.net.Uri;

/**
 * An image of the media store.
 */
public class ImageEntry {
    public String path;
    public Uri uri;
    public long id;

    /**
     * True unless its thumbnail could not be made.
     */
    public boolean hasThumbnail = true;

    /**
     * @param  sPath  File path
     * @param  uri    Content URI
     * @param  id     Row id
     */
    public ImageEntry(String sPath, Uri uri, long id) {
        path = sPath;
        this.uri = uri;
        this.id = id;
    }
}
