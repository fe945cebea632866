/*
 * Plays a YouTube video full screen from the "url" intent extra. onCreate starts the player view's
 * initialization with this activity as listener and extracts the video id from the URL. The
 * success callback loads that id unless the player was restored. A URL with no id or a failed
 * initialization each show a toast.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class VideoYoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public String videoId;
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_youtube);
        YouTubePlayerView youtubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtubeView.initialize("YOUR_YOUTUBE_API_KEY", (YouTubePlayer.OnInitializedListener) this);
        videoUrl = getIntent().getStringExtra("url");
        // An unmatched or missing URL leaves videoId null, so the success callback loads nothing.
        if(! TextUtils.isEmpty(extractVideoId(videoUrl))){
            videoId = extractVideoId(videoUrl);
        }else {
            // Duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this.getApplicationContext(), getString(R.string.video_fail), 1).show();
        }
    }
    @Override
    public final void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error){
        Toast.makeText(this.getApplicationContext(), getString(R.string.video_fail_2), 1).show();
    }

    @Override
    public final void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            if(!StringUtils.isEmpty(videoId)){
                player.loadVideo(videoId);
            }
        }
    }

    /**
     * Accepts youtube.com and youtube-nocookie.com addresses with a /v/, /e/ or /embed/ segment,
     * two path segments before the id, or a v= query parameter, as well as youtu.be short forms.
     * Flag 2 makes the match case-insensitive. Group 1 is the 11-character id of letters, digits,
     * "_" or "-". For example, "youtube.com/watch?v=" followed by 11 such characters and "&t=30"
     * yields just those 11 characters. Returns null for empty input or no match.
     */
    private static String extractVideoId(String url){
        String videoId = null;
        if (!TextUtils.isEmpty(url)) {
            String expression = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
            CharSequence input = url;
            Pattern pattern = Pattern.compile(expression, 2);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()){
                videoId = matcher.group(1);
            }
        }
        return videoId;
    }
}
