/*
 * When playback ends, releases the MediaPlayer and clears the owning SoundPlayer's player field,
 * so later start or release calls on it find null and do nothing.
 */
package com.lanretix.nfc.tag_reader;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final SoundPlayer owner;
    final BaseActivity activity;

    PlaybackCompletionListener(SoundPlayer owner, BaseActivity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp)
    {
        mp.stop();
        mp.reset();
        mp.release();

        owner.player = null;
    }

}
