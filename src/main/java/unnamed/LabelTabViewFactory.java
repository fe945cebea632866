package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.viewpaper.extensions.TabsAdapter;
import vn.ralrivo.vinabox.R;

/**
 * {@link TabsAdapter} new tab is used to set label to the tab from a
 * string array resource
 * 
 */
public final class LabelTabViewFactory implements TabsAdapter {
    private Activity activity;
    private String[] labels;

    public LabelTabViewFactory(Activity activity) {
        this.activity = activity;
        // Labels are read once, when the factory is created.
        labels = activity.getResources().getStringArray(R.array.match_detail_tabs);
    }

    @Override
    public final View getView(int tabId) {
        Button button = (Button) activity.getLayoutInflater().inflate(R.layout.tab_label_button, null);
        // Tab ids at or beyond the number of labels keep the layout's text; a negative id throws.
        if (tabId < labels.length) {
            button.setText(labels[tabId]);
        }

        return button;
    }
}
