package com.lanretix.nfc.tag_reader.history.db;

import android.net.Uri;

import java.io.Serializable;

/**
 * android.net.Uri is not Serializable, so path, scheme, authority, query and fragment are kept as
 * strings. flag separates a null Uri from one whose parts are all null.
 */
public class HistoryUtil$SerializableUri implements Serializable {

    /**
     * Keep this value fixed, or bytes already stored will no longer deserialize.
     */
    private static final long serialVersionUID = -6466150740262521810L;

    private String path = null;
    private String scheme = null;
    private String authority = null;
    private String fragment = null;
    private String query = null;
    private boolean flag = false;

    public HistoryUtil$SerializableUri(Uri uri) {
        if (uri != null) {
            this.path = uri.getPath();
            this.scheme = uri.getScheme();
            this.authority = uri.getAuthority();
            this.fragment = uri.getFragment();
            this.query = uri.getEncodedQuery();
            this.flag = true;
        }
    }

    /**
     * Returns null if the object was built from a null Uri.
     */
    public Uri toUri() {
        Uri uri = null;
        if (this.flag) {
            Uri.Builder builder = new Uri.Builder();
            builder.path(this.path);
            builder.scheme(this.scheme);
            builder.authority(this.authority);
            builder.fragment(this.fragment);
            builder.encodedQuery(this.query);
            uri = builder.build();
        }
        return uri;
    }

}
