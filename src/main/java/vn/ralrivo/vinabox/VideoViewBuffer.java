/*
 * Plays one video with the Vitamio player, from a local path or a URI, and overlays buffering
 * progress on it. onCreate reads the source from the intent and attaches the media controller and
 * the listeners. The player then reports buffering start and end, download rate and buffered
 * percentage through onInfo and onBufferingUpdate, which pause or resume playback and update the
 * overlay.
 */
package vn.ralrivo.vinabox;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import unnamed.VideoViewBufferPreparedListener;
import unnamed.StringUtils;

public class VideoViewBuffer extends NattyActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener{

    private String videoUrl = "";
    private String mediaType;
    private Uri videoUri;
    private VideoView videoView;
    private ProgressBar bufferingBar;
    private TextView speedText;
    private TextView percentText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.activity_home_video);
        videoUrl = getIntent().getStringExtra("url");
        mediaType = getIntent().getStringExtra("ty");
        videoView = (VideoView) findViewById(R.id.buffer);
        bufferingBar = (ProgressBar) findViewById(R.id.probar);
        speedText = (TextView) findViewById(R.id.download_rate);
        percentText = (TextView) findViewById(R.id.per_text);
        // Both the "url" and "ty" extras must be non-empty. "local" is passed on as a file path,
        // and any other type is parsed as a URI. If either extra is empty, only a toast is shown
        // and no source is set.
        if (!StringUtils.isEmpty(videoUrl) && !StringUtils.isEmpty(mediaType)) {
            if (mediaType.equals("local")) {
                videoView.setVideoPath(videoUrl);
            } else {
                 videoUri = Uri.parse(videoUrl);
                 videoView.setVideoURI(videoUri);
            }
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();

            videoView.setOnInfoListener(this);
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnPreparedListener(new VideoViewBufferPreparedListener(this));
        } else {
            Toast.makeText(this, "VIdeo url not exist", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Pauses and shows the overlay only if playback is running, with both texts cleared
            // until new rate and percent values arrive.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    bufferingBar.setVisibility(View.VISIBLE);
                    speedText.setText("");
                    percentText.setText("");
                    speedText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Playback restarts at every buffering end, whether or not the start case paused
                // it.
                videoView.start();
                bufferingBar.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra holds the rate, shown for example as "120kb/s".
                speedText.setText(extra + "kb/s" + "  ");
                break;
        }
        // Returns true for every info code, including those no case handles.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage is shown as given, so 45 becomes "45%".
        percentText.setText(percent + "%");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
