/*
 * Processes each forwarded reply on the UI thread and drives NewsListFragment's walk over its
 * categories. Each handled reply clears loading and autoLoad. An ns.cat reply builds the category
 * list and requests the items of the category at categoryIndex. An ns.ls or vn.ls reply parses the
 * items, adds a row with a header and a horizontal list, stores the items in itemLists and
 * requests the next category until the last one. s2 replies show toasts or a confirm dialog. While
 * the fragment is inactive, replies are not parsed and the screen is shown as loaded.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

final class ResponseHandler3 extends UiHandler {
    final NewsListFragment outer;

    ResponseHandler3(NewsListFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        final Message2 response = (Message2) msg.obj;
        // active is false after a reply carrying error code 99; the walk then stops, because this
        // branch sends no further request.
        if (!outer.active) {
            outer.autoLoad = false;
            outer.loading = false; // now finished loading
            outer.showState(LoadState.Loaded);
        } else if ((response != null) && (msg.what == 0)) {
            final String command = response.getText();
            final ObjectValue result = response.getBody();
            // Cleared before the branches so that each loadList call below can send the next
            // request.
            outer.autoLoad = false;
            outer.loading = false; // now finished loading
            // Registration replies: an ec key means failure, shown with the em text or a default
            // message when em is empty; otherwise a success message.
            if ("s2.rg".equals(command) || "s2.urg".equals(command)) {
                outer.activity.setSupportProgressBarIndeterminateVisibility(false);
                if (result.containsKey("ec")) {
                    String message = result.getString("em");
                    if (StringUtils.isEmpty(message)) {
                        message = outer.getString(R.string.dial_default);
                    }
                    DialogUtils.showToast(outer.activity.getApplicationContext(), message);
                } else {
                    DialogUtils.showToast(outer.activity.getApplicationContext(), outer.getString(R.string.ds_th_mld));
                }
            } else if ("s2.st".equals(command)) {
                outer.activity.setSupportProgressBarIndeterminateVisibility(false);
                // On success, stt 0 offers action s2.rg with the ac_dk button and the item's
                // description. Any other stt offers s2.urg with the ac_ht button and a formatted
                // message.
                if (result.containsKey("ec")) {
                    String message = result.getString("em");
                    if (StringUtils.isEmpty(message)) {
                        message = outer.getString(R.string.dial_default);
                    }
                    DialogUtils.showToast(outer.activity.getApplicationContext(), message);
                } else {
                    int status = result.getInt("stt");
                    // selectedIndex must hold a valid index into categories by the time an s2.st
                    // reply arrives.
                    final PopularItem item = (PopularItem) outer.categories.get(outer.selectedIndex);
                    final String action = (status == 0) ? "s2.rg" : "s2.urg";
                    final String confirmText = (status == 0) ? outer.getString(R.string.ac_dk) : outer.getString(R.string.ac_ht);
                    final String description = (status == 0) ? item.description : String.format(outer.getString(R.string.dial_kt_reg), "N/A");
                    DialogUtils.showConfirmDialog(outer.activity, item.title, description, confirmText, new ItemConfirmListener(outer, action, item));
                }
            } else if ("ns.cat".equals(command)) {
                if (result.containsKey("ec")) {
                    // finished loading
                    outer.showState(LoadState.Empty);
                } else {
                    // rs holds the category entries; if it is missing or empty, the screen goes to
                    // Empty.
                    ArrayValue items = result.getArray("rs");
                    int size = items == null ? 0 : items.size();
                    if (size != 0) {
                        outer.categories = new ArrayList();
                        for (int i = 0; i < size; i++) {
                            outer.categories.add(ResponseMapper.parseValueItem(items.getObject(i), 99, "cid"));
                        }
                        // The walk starts at categoryIndex rather than 0, so a refetch after a
                        // paused request continues from the same category; the retry listener
                        // resets it to 0 first.
                        outer.currentCategory = (Category) outer.categories.get(outer.categoryIndex);
                        outer.currentCid = outer.currentCategory.key;
                        // One fixed category key is fetched with vn.ls, which sends its own page
                        // size and no cid; all other keys use ns.ls.
                        if (outer.currentCid.equals("vinanewscate")) {
                            outer.loadList("vn.ls");
                        } else {
                            outer.loadList("ns.ls");
                        }
                    } else {
                        outer.showState(LoadState.Empty);
                    }
                }
            } else if ("ns.ls".equals(command) || "vn.ls".equals(command)) {
                // Each reply gets a fresh list, so an error reply or an empty array still adds one
                // entry to itemLists and keeps it in step with categories.
                outer.currentItems = new ArrayList();
                if (result.containsKey("ec")) {
                    // finished loading
                    outer.showState(LoadState.Loaded);
                } else {
                    ArrayValue items = result.getArray("rs");
                    int size = items == null ? 0 : items.size();
                    if (size != 0) {
                        boolean isVnList = false;
                        // The vn.ls flag is passed to parseSimpleItem for each item.
                        if ("vn.ls".equals(command)) {
                            isVnList = true;
                        }
                        for (int i = 0; i < size; i++) {
                            outer.currentItems.add(ResponseMapper.parseSimpleItem(items.getObject(i), isVnList));
                        }
                        final ArrayList newsItems = outer.currentItems;
                        final Category category = outer.currentCategory;
                        final int catIndex = outer.categoryIndex;

                        // one row per category: its title and a horizontal list of its items
                        View rowView = View.inflate(outer.activity.getApplicationContext(), R.layout.list_single_news_dummy, null);
                        RelativeLayout headerLayout = (RelativeLayout) rowView.findViewById(R.id.A);
                        // The header's id becomes the category index, which CategoryClickListener2
                        // reads back as the position.
                        headerLayout.setId(catIndex);
                        TextView categoryTitle = (TextView) rowView.findViewById(R.id.AH);
                        HorizontalListView horizontalListView = (HorizontalListView) rowView.findViewById(R.id.listview);
                        horizontalListView.setTag(category.key); // cid
                        headerLayout.setOnClickListener(new CategoryClickListener2(outer));
                        categoryTitle.setText(category.name);
                        outer.getResources().getDimensionPixelSize(R.dimen.list_thumb_size);
                        // The adapter also receives the command and the category index.
                        ContentListAdapter adapter = new ContentListAdapter(outer.activity, newsItems, command, catIndex);
                        horizontalListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        horizontalListView.setOnItemClickListener(new NewsItemClickListener(outer));
                        outer.contentLayout.addView(rowView);
                    } else {
                        outer.showState(LoadState.Loaded);
                    }
                }
                // Added whether or not the reply held items.
                outer.itemLists.add(outer.currentItems);
                // Example: with 3 categories, the replies for index 0 and 1 each advance the index
                // and request the next category; the reply for index 2 ends the walk with Loaded.
                if (outer.categoryIndex < outer.categories.size() - 1) {
                    outer.categoryIndex++;
                    outer.currentCategory = (Category) outer.categories.get(outer.categoryIndex);
                    outer.currentCid = outer.currentCategory.key;
                    if (outer.currentCid.equals("vinanewscate")) {
                        outer.loadList("vn.ls");
                    } else {
                        outer.loadList("ns.ls");
                    }
                } else {
                    outer.showState(LoadState.Loaded);
                }
            }
        }
    }
}
