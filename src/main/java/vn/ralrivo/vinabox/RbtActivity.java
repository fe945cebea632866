/*
 * Runs the "rbt" screen: a ViewPager with its tab strip hidden, a footer fragment, and an action
 * bar with search and a submenu. Two submenu entries send "rbt.at" or "rbt.ca" over the shared
 * connection, and the third starts an intent for "rbt.ls.mine". The loading flag lets one request
 * be in flight at a time. Incoming messages with those two texts are forwarded to RbtHandler, and
 * the static handleResponse clears the flag and shows a toast. The "rbt" message handler is
 * registered in onResume and removed in onPause, which also resets the flag.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.viewpaper.extensions.FixedTabsView;
import com.actionbarsherlock.widget.SearchView;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;
import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.UiHandler;
import unnamed.RbtHandler;
import unnamed.RbtPageChangeListener;
import unnamed.RbtSearchSubmitListener;
import unnamed.MenuFooterFragment2;
import unnamed.TabTitleAdapter;
import unnamed.ScreenPagerAdapter;
import unnamed.DialogUtils;
import unnamed.StringUtils;

public class RbtActivity extends NattyActivity {
    private ScreenPagerAdapter pagerAdapter;
    public ViewPager pager;
    private FixedTabsView tabs;
    private boolean loading = false;
    LinearLayout container = null;
    public MenuFooterFragment2 rbtFragment;
    /**
     * Created with this activity as a field initializer, so it exists before onCreate runs and
     * before any message can arrive.
     */
    private final UiHandler handler = new RbtHandler(this);

    @Override
    public final void onMessage(Message2 msg) {
        // The base class sees every message first; only replies whose text is "rbt.at" or "rbt.ca"
        // are passed on, and others are ignored here.
        super.onMessage(msg);

        // RBT
        if ("rbt.at".equals(msg.getText())
                || "rbt.ca".equals(msg.getText())) {
            // The reply is wrapped with what 0 and the original message as obj and posted to
            // handler, so it is processed on the handler's thread rather than inside this
            // callback.
            final Message uiMsg = new Message();
            uiMsg.what = 0;
            uiMsg.obj = msg;
            handler.sendMessage(uiMsg);
        }
    }

    private void sendRequest(String cmd) {
        if (!AppConstants.defaultStore.isConnected()) {
            // MyApplication.dialogShown is an app-wide flag and is never reset in this class, so
            // only the first offline attempt shows the dialog.
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(RbtActivity.this,
                        getString(R.string.InternetErrorTitle),
                        getString(R.string.InternetErrorContent),
                        getString(R.string.app_name));
            }

            return;
        }

        // A call made while a request is in flight is ignored; handleResponse and onPause clear the
        // flag.
        if (!loading) {
            // make api request
            final TaggedMessage request = RequestFactory.create(cmd, null);
            if (request != null) {
                // The flag is set before sending so that a second tap during the round trip is
                // dropped by the check above.
                loading = true;
                setSupportProgressBarIndeterminateVisibility(true);
                connection.send(request);
            }
        }
    }

    /**
     * Static, taking the activity explicitly, so code outside the instance can end a request. It
     * always clears the busy state first, even when the response reports an error.
     */
    public static void handleResponse(RbtActivity activity, ObjectValue response) {
        activity.loading = false;
        activity.setSupportProgressBarIndeterminateVisibility(false);

        // response carries an error flag
        if (response.getBoolean("ec")) {
            String error = StringUtils.isEmpty(response
                    .getString("em")) ? activity
                    .getString(R.string.CommonError) : response
                    .getString("em");

            // The application context is used for the toast.
            DialogUtils.showToast(activity.getApplicationContext(), error);
        } else {
            DialogUtils.showToast(activity.getApplicationContext(),
                    activity.getString(R.string.dialog_content_success));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // Set activity layout
        setContentView(R.layout.activity_rbt);
        setSupportProgressBarIndeterminateVisibility(false);

        // The pager and tab strip use framework ids from activity_rbt. The tabs are hidden with
        // GONE but still bound to the pager below.
        pager = (ViewPager) findViewById(android.R.id.tabcontent);
        tabs = (FixedTabsView) findViewById(android.R.id.tabhost);
        tabs.setVisibility(View.GONE);

        // Both adapters are keyed by "rbt", so the pages and tab titles come from the same screen
        // set.
        pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager(),
                "rbt");
        TabTitleAdapter tabsAdapter = new TabTitleAdapter(this,
                "rbt");
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        tabs.setAdapter(tabsAdapter);
        tabs.setViewPager(pager);

        container = (LinearLayout) findViewById(R.id.menu_footer_rbt);
        container.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The footer fragment is given this activity, and its empty argument bundle is set before
        // commit. replace drops any fragment already in menu_footer_rbt.
        rbtFragment = new MenuFooterFragment2(this);
        transaction.replace(R.id.menu_footer_rbt, rbtFragment);
        Bundle args = new Bundle();
        rbtFragment.setArguments(args);
        transaction.commit();

        setTitle(getResources().getString(R.string.tab_rbt));

        // page change listener
        pager.setOnPageChangeListener(new RbtPageChangeListener(this));
    }

    public void iconClick(View view) {
        // Delegates to the footer fragment; rbtFragment is assigned in onCreate, so this must not
        // run before that.
        rbtFragment.iconClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // listen to message events
        connection.addMessageHandler("rbt", this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop listening to message events
        connection.removeMessageHandler("rbt");
        // A reply that arrives while paused is not handled, so the busy state is cleared here.
        if (loading) {
            // A reply arriving while paused is never handled, so without this reset the activity
            // would stay blocked in the loading state.
            loading = false;
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getString(R.string.SearchHint));
        searchView.setOnQueryTextListener(new RbtSearchSubmitListener(this));

        // The search item and the submenu share the spinner_sort id. The value 9 combines
        // SHOW_AS_ACTION_IF_ROOM (1) with SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW (8), so the
        // SearchView expands from the icon.
        menu.add(0, R.id.spinner_sort, 0, getString(R.string.Search))
                .setIcon(R.drawable.icon_search).setActionView(searchView).setShowAsAction(9);

        SubMenu menuSub = menu.addSubMenu(0, R.id.spinner_sort, 0,
                getString(R.string.Menu));
        menuSub.add(0, R.id.btn_social_activities, 0,
                getString(R.string.ButtonTopList));
        menuSub.add(0, R.id.btn_social_information, 0,
                getString(R.string.ButtonTopInfo));
        menuSub.add(0, R.id.btn_social_setting, 0,
                getString(R.string.buy_buttonmine));
        // 5 combines SHOW_AS_ACTION_IF_ROOM (1) with SHOW_AS_ACTION_WITH_TEXT (4) for the
        // submenu's icon.
        menuSub.getItem().setIcon(R.drawable.icon_menu).setShowAsAction(5);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored, and true is returned for every item, including ones
        // not matched below.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.btn_social_activities: // top list button
                sendRequest("rbt.at");
                break;

            case R.id.btn_social_information: // top info button
                sendRequest("rbt.ca");
                break;

            case R.id.btn_social_setting: // mine button
                // "rbt.ls.mine" is one of the commands that NattyListActivity maps to
                // ResultListFragment; the title string goes along with it.
                startActivity(StringUtils.createIntent(this.getApplicationContext(),
                        "rbt.ls.mine",
                        getString(R.string.buy_buttonmine)));
                break;

            default:
                break;
        }

        return true;
    }
}
