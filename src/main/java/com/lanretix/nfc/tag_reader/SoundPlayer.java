/*
 * Plays one sound from a URI through a MediaPlayer created at construction. The player is released
 * either by PlaybackCompletionListener when playback ends or by release, and both set the field to
 * null so further calls do nothing.
 */
package com.lanretix.nfc.tag_reader;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * サウンドプレイヤー
 */
public class SoundPlayer
{
    final BaseActivity activity;
    MediaPlayer player;

    /**
     * コンストラクタ
     * @param activity
     * @param uri
     */
    public SoundPlayer(BaseActivity activity, Uri uri)
    {
        this.activity = activity;

        player = null;
        // create returns null when the media cannot be prepared, which leaves player null and
        // makes start a no-op.
        player = MediaPlayer.create(activity, uri);
        if(player!=null)
            player.setOnCompletionListener(new PlaybackCompletionListener(this, activity));
    }

    /**
     * 再生開始
     */
    public void start()
    {
        // Calling start while the sound is already playing does nothing, so it is not restarted.
        if (player!=null && !player.isPlaying())
            player.start();
    }

    /**
     * リリース
     */
    public void release()
    {
        if (player!=null)
        {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }
}
