/*
 * Makes one button per tab, labelled from a string array picked by key.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.viewpaper.extensions.TabsAdapter;
import vn.ralrivo.vinabox.R;

/**
 * This is new {@link TabsAdapter} to show label of the tab with the text
 * from resource
 * 
 */
public final class LotteryTabViewFactory implements TabsAdapter {
    private Activity activity;
    private String[] labels;
    private String key;

    public LotteryTabViewFactory(Activity activity, String key) {
        this.activity = activity;
        this.key = key;

        // Only the LOTTERY_STATISTIC key loads labels; calling equals on the constant keeps a null
        // key from throwing here.
        if ("LOTTERY_STATISTIC".equals(this.key)) {
            labels = activity.getResources().getStringArray(R.array.lottery_statistic_tabs);
        }
    }

    @Override
    public final View getView(int tabId) {
        Button button = (Button) activity.getLayoutInflater().inflate(R.layout.tab_lottery_button, null);
        // A tab id past the end of the array gets a button with no label set.
        if (tabId < labels.length) {
            button.setText(labels[tabId]);
        }

        return button;
    }
}
