/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, which no registry serves. It plays
 * through the framework's android.widget.VideoView and reports to Vitamio's listener types, with
 * the framework's player wrapped in an io.vov.vitamio.MediaPlayer. Only the members the app calls
 * beyond the framework's are added here.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer player;
    private int bufferPercent;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnPreparedListener(new PreparedRelay(this));
        super.setOnInfoListener(new InfoRelay(this));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        // The framework's own buffering listener is replaced by the relay below, which keeps the
        // percentage here.
        return player != null ? bufferPercent : super.getBufferPercentage();
    }

    /** Wraps the framework's player once it is prepared and hands it to the app's listener. */
    static final class PreparedRelay implements android.media.MediaPlayer.OnPreparedListener {
        private final VideoView owner;

        PreparedRelay(VideoView owner) {
            this.owner = owner;
        }

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            owner.player = new MediaPlayer(mp);
            owner.bufferPercent = 0;
            mp.setOnBufferingUpdateListener(new BufferingRelay(owner));
            if (owner.preparedListener != null) {
                owner.preparedListener.onPrepared(owner.player);
            }
        }
    }

    static final class BufferingRelay implements android.media.MediaPlayer.OnBufferingUpdateListener {
        private final VideoView owner;

        BufferingRelay(VideoView owner) {
            this.owner = owner;
        }

        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            owner.bufferPercent = percent;
            if (owner.bufferingListener != null) {
                owner.bufferingListener.onBufferingUpdate(owner.player, percent);
            }
        }
    }

    static final class InfoRelay implements android.media.MediaPlayer.OnInfoListener {
        private final VideoView owner;

        InfoRelay(VideoView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            if (owner.infoListener == null) {
                return false;
            }
            MediaPlayer player = owner.player != null ? owner.player : new MediaPlayer(mp);
            return owner.infoListener.onInfo(player, what, extra);
        }
    }
}
