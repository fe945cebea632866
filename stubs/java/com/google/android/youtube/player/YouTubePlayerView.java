/*
 * Stand-in for the YouTube Android Player API's
 * com.google.android.youtube.player.YouTubePlayerView, which no registry serves. It takes the
 * developer key and the listener, reports the initialisation to the listener once the activity's
 * creation is done (as the real one does, asynchronously), and hands over a player that accepts a
 * video id and shows it; it plays nothing. It must live in a YouTubeBaseActivity.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    private boolean restored;
    private boolean released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof YouTubeBaseActivity)) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity "
                    + "which extends YouTubeBaseActivity as its context.");
        }
        ((YouTubeBaseActivity) context).addPlayerView(this);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }
        final YouTubePlayer.Provider provider = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(provider, new Player(YouTubePlayerView.this), restored);
                }
            }
        });
    }

    final void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void show(String id) {
        videoId = id;
        label.setText(id != null ? "YouTube: " + id : "");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("videoId", videoId);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            String id = bundle.getString("videoId");
            // A player that had a video before the activity was recreated is a restored one.
            restored = id != null;
            show(id);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private static final class Player implements YouTubePlayer {
        private final YouTubePlayerView view;

        Player(YouTubePlayerView view) {
            this.view = view;
        }

        @Override
        public void loadVideo(String videoId) {
            view.show(videoId);
        }
    }
}
