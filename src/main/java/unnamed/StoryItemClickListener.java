package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.ViewPagerActivity;

/**
 * A story of a section: its section's stories go to the shared pager data, and the pager opens on
 * the tapped one ("dt.rel"). The row's id is the section's index in loadedLists.
 */
final class StoryItemClickListener implements AdapterView.OnItemClickListener {
    final RelatedStoriesFragment owner;

    StoryItemClickListener(RelatedStoriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int section = view.getId();
        if (section >= 0 && section < owner.loadedLists.size()) {
            ArrayList stories = (ArrayList) owner.loadedLists.get(section);
            if (stories != null && position < stories.size()) {
                StringUtils.getStore(owner.activity.getApplicationContext()).setFirstList(stories);
                StringUtils.getStore(owner.activity.getApplicationContext()).setFirstIndex(position);
                Intent intent = new Intent(owner.activity, ViewPagerActivity.class);
                intent.putExtra("cmd", "dt.rel");
                owner.startActivity(intent);
            }
        }
    }
}
