/*
 * Clients bind, get the instance through LocalBinder and call play with a list and an index. One
 * MediaPlayer is created on the first play, reset for every song and prepared asynchronously, and
 * its prepared callback starts playback. Completion moves to the next index until the list ends,
 * and onDestroy releases the player.
 */
package br.com.quaderen.developer.playyourmusic.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import br.com.quaderen.developer.playyourmusic.interfaces.AsyncResponse;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue with Android's MediaPlayer, each song from its link, and goes on to the next
 * song when one ends. musicaMudouListener hears every change of song.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private final IBinder binder = new LocalBinder();
    public MediaPlayer mediaPlayer;
    public List<CardWithVersoes> musics = new ArrayList<>();
    /**
     * -1 means nothing has played yet, and getMusicPlaying gives null for it.
     */
    public int position = -1;
    public AsyncResponse musicaMudouListener;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The song playing now, or null before the first play.
     */
    public CardWithVersoes getMusicPlaying() {
        return position >= 0 && position < musics.size() ? musics.get(position) : null;
    }

    /**
     * A song that can't be read is only logged, and stays the current one.
     */
    public void play(List<CardWithVersoes> list, int p) {
        // The caller's list itself is kept, not a copy, so later changes to that list show here.
        musics = list;
        position = p;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
        try {
            // MediaPlayer accepts a new data source only after reset, since it keeps the last
            // song's state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getMusicPlaying().getLink());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AlertUtil.log("MusicService", "" + e);
        }
        if (musicaMudouListener != null) musicaMudouListener.processFinish(getMusicPlaying().getTitulo());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops after the last song: with 3 songs, position 2 gives 3 < 3, so nothing more plays.
        if (position + 1 < musics.size()) play(musics, position + 1);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }
}
