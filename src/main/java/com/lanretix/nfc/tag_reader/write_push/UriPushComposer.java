package com.lanretix.nfc.tag_reader.write_push;

import android.net.Uri;

import com.lanretix.nfc.tag_reader.history.db.HistoryUtil.SerializableUri;

import java.io.Serializable;

/**
 * The file URIs that a Beam file push sends. It is stored in the share history, so the URIs are
 * kept in serializable form.
 */
public class UriPushComposer implements Serializable {

    private static final long serialVersionUID = 1L;

    private SerializableUri[] uris = null;

    public void setUris(Uri[] uris) {
        if (uris == null) {
            this.uris = null;
            return;
        }
        this.uris = new SerializableUri[uris.length];
        for (int i = 0; i < uris.length; i++) {
            this.uris[i] = new SerializableUri(uris[i]);
        }
    }

    /**
     * Returns null when no URIs were set.
     */
    public Uri[] getUris() {
        if (uris == null) {
            return null;
        }
        Uri[] ret = new Uri[uris.length];
        for (int i = 0; i < uris.length; i++) {
            ret[i] = uris[i].toUri();
        }
        return ret;
    }
}
