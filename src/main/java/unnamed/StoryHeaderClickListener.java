package unnamed;

import android.view.View;

/**
 * A story section's header: opens all the stories ("rel.ls") of that section's category. The
 * header's id is the category's position in gridData.
 */
final class StoryHeaderClickListener implements View.OnClickListener {
    final RelatedStoriesFragment owner;

    StoryHeaderClickListener(RelatedStoriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.loading && v.getId() >= 0 && v.getId() < owner.gridData.size()) {
            Category category = (Category) owner.gridData.get(v.getId());
            if (category != null) {
                owner.startActivity(StringUtils.createIntent(owner.activity.getApplicationContext(), "rel.ls",
                        category.key, category.name));
            }
        }
    }
}
