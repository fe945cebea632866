/*
 * Opens VideoViewBuffer for one BannerItem, with the item's downloadLink in the "url" extra and
 * "ty" set to "local"; the owner fragment starts the activity. WebContentFragment attaches this
 * listener to its empty view for fb.clp replies.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.VideoViewBuffer;

final class VideoLaunchClickListener implements View.OnClickListener {

    final WebContentFragment owner;
    private final BannerItem item;

    VideoLaunchClickListener(WebContentFragment o, BannerItem item) {
        owner = o;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity.getApplicationContext()
                .getApplicationContext(), VideoViewBuffer.class);
        intent.putExtra("url", item.downloadLink);
        intent.putExtra("ty", "local");
        owner.startActivity(intent);
    }
}
