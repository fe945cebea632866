/*
 * Flips the owner's fullscreen flag, hiding the support action bar when it turns on and showing it
 * again when it turns off.
 */
package unnamed;

import android.view.View;

final class ToggleActionClickListener implements View.OnClickListener {

    final ArticleFragment owner;

    ToggleActionClickListener(ArticleFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.fullscreen = !owner.fullscreen;
        if (owner.fullscreen) {
            owner.activity.getSupportActionBar().hide();
        } else {
            owner.activity.getSupportActionBar().show();
        }
    }
}
