/*
 * Fills the container with three sections of category tiles. Each section s is built from the
 * entries at index s of four arrays: icons, titles, codes and a header title. For each section it
 * creates Category objects, inflates a grid layout, sets the header text, attaches a HomeAdapter
 * over the list and adds the view to the container. Header taps go to OpenCategoryListener and
 * tile taps go to CategoryItemClickListener2, and both read the shared activity field.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.widget.ExpandableHeightGridView;

/**
 * Manages content layout in RELAX section.
 * 
 */
public final class CategoryFragment extends BaseNewsFragment {

    /*
     * Holds the category sections
     */
    private LinearLayout categoryContainer;

    /* Shows root view of this fragment */
    private View rootView;

    private boolean enabled = true;

    /**
     * Package-visible so the click listeners can build intents from its application context.
     */
    SherlockFragmentActivity activity;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_view, container, false);

        categoryContainer = (LinearLayout) rootView
                .findViewById(R.id.category_container);
        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFields();

        activity = super.hostActivity;

        // With no host activity nothing is inflated, so no sections are added and the container
        // stays empty.
        if (activity == null)
            return;

        // Within one section, the icon, title and code at the same index describe one tile. The
        // three arrays must have equal length, because the loop is bounded by the icon array and
        // indexes the other two with the same i.
        final Integer[] icon1 = { R.drawable.icon_sub_category_mininews,
                R.drawable.icon_sub_category_health,
                R.drawable.icon_sub_category_hytch,
                R.drawable.icon_sub_category_top24,

        };
        final Integer[] title1 = { R.string.subCategoryMiniNews,
                R.string.subCategoryHealth, R.string.subCategoryHyTech,
                R.string.subCategoryTop24, };

        // CategoryItemClickListener2 routes all four of these codes to "rel.ls".
        final String[] code1 = { "269", "270", "271", "395" };

        final Integer[] icon2 = { R.drawable.icon_sub_category_svt,
                R.drawable.icon_sub_category_top10,
                R.drawable.icon_sub_category_phuongte, };

        final Integer[] title2 = { R.string.subCategorySVT,
                R.string.subCategoryTop10, R.string.subCategoryPhuongTe, };

        // None of these codes is special-cased in CategoryItemClickListener2, so they all open
        // "rel.cat".
        final String[] code2 = { "400", "401", "121" };

        final Integer[] icon3 = { R.drawable.icon_sub_category_egame,
                R.drawable.icon_sub_category_travel, };

        final Integer[] title3 = { R.string.subCategoryEGame,
                R.string.subCategoryTravel, };

        // In CategoryItemClickListener2, "1" opens "ho.cat" and "375" opens "rel.cat".
        final String[] code3 = { "1", "375" };

        // One header per section. The outer loop runs header.length times, so icon, title and code
        // must each have at least that many rows.
        final Integer[] header = {
                R.string.typeJokes,
                R.string.subCategorySVT,
                R.string.typeTheoryOfLifeLabel,

        };

        final Integer[][] icon = { icon1, icon2, icon3 };

        final Integer[][] title = { title1, title2, title3 };

        final String[][] code = { code1, code2, code3 };

        // For example, s = 1 builds three tiles from icon2, title2 and code2 under the header
        // R.string.subCategorySVT.
        for (int s = 0; s < header.length; s++) {
            // Add items to list.
            final Integer[] iconList = icon[s];
            final Integer[] titleList = title[s];
            final String[] codeList = code[s];
            final ArrayList l = new ArrayList();
            for (int i = 0, ic = iconList.length; i < ic; i++) {
                final Category g = new Category();
                // id holds a drawable resource id, while code carries the category code that the
                // item listener routes on.
                g.id = iconList[i];
                g.code = codeList[i];
                // The title is resolved to a localized string here, so each tile stores its
                // display name.
                g.name = getString(titleList[i]);

                l.add(g);
            }

            final int titleId = header[s];

            // Inflated with the application context and no parent; the view gets its layout
            // parameters when it is added to the container.
            final View customView = View.inflate(
                    activity.getApplicationContext(),
                    R.layout.custom_layout_gridview_local, null);

            final ImageView img = (ImageView) customView
                    .findViewById(R.id.custom_gridview_header_img);
            // The header image is hidden in every section.
            img.setVisibility(View.GONE);

            RelativeLayout header1 = (RelativeLayout) customView
                    .findViewById(R.id.custom_gridview_header_layout);
            final TextView txtheader = (TextView) customView
                    .findViewById(R.id.custom_gridview_header_text);

            final ExpandableHeightGridView footerList = (ExpandableHeightGridView) customView
                    .findViewById(R.id.custom_gridview_items_gridview);

            // Every section's header opens the same full list, with code "0", whichever section it
            // heads.
            header1.setOnClickListener(new OpenCategoryListener(this));
            txtheader.setText(titleId);
            // Show the list.
            final HomeAdapter adapter = new HomeAdapter(activity, "relaxhome",
                    l, 0);
            footerList.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            footerList
                    .setOnItemClickListener(new CategoryItemClickListener2(this));

            footerList.setExpanded(true);

            // Sections are added in header order, one below another.
            categoryContainer.addView(customView);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
