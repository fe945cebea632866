/*
 * Retry tap on the empty view: clears loading so startLoad's in-flight guard cannot block it, then
 * reloads with owner's command.
 */
package unnamed;

import android.view.View;

final class ArticleRetryClickListener implements View.OnClickListener {

    final ArticleFragment owner;
    
    ArticleRetryClickListener(ArticleFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.loading = false;
        owner.startLoad(owner.command);
    }
}
