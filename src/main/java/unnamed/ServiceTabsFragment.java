/*
 * Builds a tabbed service screen in which a TabHost and a ViewPager mirror each other. The
 * arguments "ty" and "ps" choose the screen type and the starting index. Type "call" gives two
 * pages: account info, and a list using command "acc.ch". Any other type gives three pages: data
 * usage with "acc.gprs", capacity and SMS. Tabs are added in the same order as the page fragments,
 * so tab i always shows page i. Changing the tab moves the pager, and swiping the pager moves the
 * tab.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.List;
import java.util.Vector;

import vn.ralrivo.vinabox.R;

public final class ServiceTabsFragment extends BaseNewsFragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private SherlockFragmentActivity activity;
    private View rootView;
    private ViewPager viewPager;
    private TabHost tabHost;

    /**
     * Stays 0 without arguments. It is used directly as both the page index and the tab index,
     * with no check against the page count.
     */
    private int initialTab;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Defaults to "call" when no arguments are passed.
     */
    private String type = "call";

    private final String callInfoTag = "callInfor";
    private final String callHistoryTag = "callHistory";
    private final String gprsInfoTag = "gprsInfor";
    private final String gprsSettingTag = "gprsSetting";
    private final String gprsBuyTag = "gprsBuy";

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_service, container, false);
        this.tabHost = (TabHost) this.rootView.findViewById(android.R.id.tabhost);
        this.tabHost.setOnTabChangedListener(this);
        return this.rootView;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        Bundle args;

        super.onActivityCreated(savedInstanceState);
        this.activity = hostActivity;
        args = this.hostArguments;

        if (args != null) {
            this.type = args.getString("ty");
            this.initialTab = args.getInt("ps");
        }

        List<Fragment> fragmentList = new Vector<Fragment>();

        // The order of fragments here must match the order of the addTab calls below.
        if (this.type.equals("call")) {
            fragmentList.add(new AccountInfoFragment());
            AccountListFragment accountListFragment = new AccountListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "acc.ch");
            accountListFragment.setArguments(bundle);
            fragmentList.add(accountListFragment);
        } else {
            DataUsageFragment dataUsageFragment = new DataUsageFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("cmd", "acc.gprs");
            dataUsageFragment.setArguments(bundle3);
            fragmentList.add(dataUsageFragment);
            fragmentList.add(new CapacityFragment());
            fragmentList.add(new SmsFragment());
        }

        // The child fragment manager ties the pages to this fragment's lifecycle.
        this.pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
        this.viewPager = (ViewPager)this.rootView.findViewById(R.id.pager);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setCurrentItem(initialTab);
        // With at most three pages, a limit of 3 keeps every page alive, so swiping does not
        // destroy and recreate them.
        this.viewPager.setOffscreenPageLimit(3);

        // TabHost requires setup() before addTab when it is not hosted by a TabActivity.
        this.tabHost.setup();

        if (this.type.equals("call")) {
            this.addTab("callInfor", R.drawable.tab_1_button, this.getString(R.string.tab_information));
            this.addTab("callHistory", R.drawable.tab_1_button_select, this.getString(R.string.call_history));
        } else {
            this.addTab("gprsInfor", R.drawable.tab_1_button, this.getString(R.string.tab_information));
            this.addTab("gprsSetting", R.drawable.tab_1_button_over, this.getString(R.string.setting_gprs));
            this.addTab("gprsBuy", R.drawable.tab_1_button_select, this.getString(R.string.buy_gprs));
        }

        // When initialTab is not 0, this fires onTabChanged, which sets the pager to the same
        // index again.
        this.tabHost.setCurrentTab(initialTab);
    }

    public final void onResume() {
        super.onResume();
    }

    public final void onTabChanged(String tabId) {
        // Each view ignores a request for its current index, so this call and onPageSelected do
        // not call each other endlessly.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    public final void onPageSelected(int position) {
        this.tabHost.setCurrentTab(position);
    }

    public final void onPageScrolled(int arg0, float arg1, int arg2) { }

    public final void onPageScrollStateChanged(int arg0) { }

    private void addTab(String tag, int drawableId, String title) {
        // Inflated with no parent, since TabSpec.setIndicator attaches the view itself.
        View view = this.activity.getLayoutInflater().inflate(R.layout.tab_layout, null);
        TextView textView = (TextView)view.findViewById(R.id.tabTitle);
        textView.setText(title);
        textView.setBackgroundResource(drawableId);

        TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tag);
        tabSpec.setIndicator(view);
        // Each tab gets its own empty-content factory, because the visible content comes from the
        // ViewPager.
        tabSpec.setContent(new DummyTabContentFactory(this, this.activity));
        this.tabHost.addTab(tabSpec);
    }
}
