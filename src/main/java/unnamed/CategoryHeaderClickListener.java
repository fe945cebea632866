package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.R;

/**
 * The category grid's header: opens the full category list ("rel.cat") of the category in the
 * header's tag.
 */
final class CategoryHeaderClickListener implements View.OnClickListener {
    final RelatedStoriesFragment owner;

    CategoryHeaderClickListener(RelatedStoriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.startActivity(StringUtils.createIntent(owner.activity.getApplicationContext(), "rel.cat",
                String.valueOf(v.getTag()), owner.getString(R.string.relax_funny_stories)));
    }
}
