/*
 * Stand-in for the YouTube Android Player API's
 * com.google.android.youtube.player.YouTubeBaseActivity, which no registry serves: the activity a
 * YouTubePlayerView must live in. It releases its players when it is destroyed, so a late
 * initialisation report does not reach a finished screen.
 */
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

    private final List<YouTubePlayerView> playerViews = new ArrayList<YouTubePlayerView>();

    final void addPlayerView(YouTubePlayerView view) {
        playerViews.add(view);
    }

    @Override
    protected void onDestroy() {
        for (YouTubePlayerView view : playerViews) {
            view.release();
        }
        playerViews.clear();
        super.onDestroy();
    }
}
