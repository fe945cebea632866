/*
 * Retry tap on WebContentFragment's empty view: clears loading so startLoad is not blocked, then
 * reloads with owner's command.
 */
package unnamed;

import android.view.View;

final class RetryClickListener12 implements View.OnClickListener {

    final WebContentFragment owner;
    
    RetryClickListener12(WebContentFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.loading = false;
        owner.startLoad(owner.command);
    }
}
