/*
 * Builds a two-tab screen for call and GPRS services, starting on the tab index given in the
 * intent. Each tab's content is a ServiceTabsFragment created the first time the tab is selected
 * and told its kind and the intent's preselect value. The tab change listener is set before any
 * tab is added, so selecting the first tab while tabs are added already loads that tab's fragment.
 * The header shows the user's display name and, on each resume, the saved avatar icon.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import unnamed.BackClickListener;
import unnamed.AppConstants;
import unnamed.ServiceTabsFragment;
import unnamed.PrefStore;
import unnamed.StringUtils;

public class CallGprsNewActivity extends NattyActivity implements TabHost.OnTabChangeListener
{
 private TabHost tabHost;

 private ImageView logoView;
 private TextView infoText;

 private final String callTabTag = "tabCall";
 private final String gprsTabTag = "tabGprs";

 private int tabIndex = 0;
 private int preselect = 0;
 private int savedIndex = -1;

 @Override
 public void onCreate(Bundle savedState)
 {
  super.onCreate(savedState);
  setContentView(R.layout.tabs_call_gprs_new);

  setTitle(R.string.label_service_registration_new);

  //init view
  infoText = (TextView) findViewById(R.id.logo_full_text);
  logoView = (ImageView) findViewById(R.id.logo_full_icon);
  logoView.setOnClickListener(new BackClickListener(this));
  
  
  if (!StringUtils.isEmpty(AppConstants.userInfo.displayName))
  {
   // The text is set only when a display name exists; otherwise the layout's own text remains.
   infoText.setText(StringUtils.isEmpty(AppConstants.userInfo.displayName) ? this.getString(R.string.guest) : AppConstants.userInfo.displayName);
  }
  
  tabHost = (TabHost) findViewById(android.R.id.tabhost);
  tabHost.setOnTabChangedListener(this);
  tabIndex = getIntent().getIntExtra("tabindex", 0);
  // Passed unchanged as "ps" to both tab fragments.
  preselect = getIntent().getIntExtra("ps", 0);

  // setup() must run before addTab on a TabHost looked up by id.
  tabHost.setup();

  addTab(callTabTag, R.drawable.tab_callume_icon, R.id.tab_call_ume,getString(R.string.ume));
  addTab(gprsTabTag, R.drawable.tab_gprs_icon, R.id.tab_gprs,getString(R.string.gprs));
    
  tabHost.setCurrentTab(tabIndex);
 }

 @Override
 protected void onResume()
 {
  super.onResume();
   savedIndex = PrefStore.getInt(getApplicationContext(), "av", -1);
  
   // The saved avatar index, -1 when unset, is used only when it falls inside AppConstants.iconIds.
   if (savedIndex >= 0 && savedIndex < AppConstants.iconIds.length)
  {
   logoView.setImageResource(AppConstants.iconIds[savedIndex]);
  }
 }

 /**
  * Each tab has an inflated icon-and-label indicator. Its content is an existing view in the
  * layout, which later serves as the container for that tab's fragment.
  */
 private void addTab(String tag, int iconId, int contentId, String label)
 {
  View view = LayoutInflater.from(this).inflate(R.layout.item_indicator_tab, null);

  ((ImageView) view.findViewById(R.id.indicator_icon)).setImageResource(iconId);
  ((TextView) view.findViewById(R.id.indicator_label)).setText(label);

  TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
  tabSpec.setIndicator(view);
  tabSpec.setContent(contentId);
  tabHost.addTab(tabSpec);
 }

 private void showFragment(String tag, int containerId)
 {
  FragmentManager fragmentManager = getSupportFragmentManager();
  // A fragment already present under the tag is left as is, so each tab's fragment is created only
  // once. An unknown tag adds nothing.
  Fragment fragment = fragmentManager.findFragmentByTag(tag);
  if (fragment == null)
  {
   fragment = null;
   if (callTabTag.equals(tag))
   {
    fragment = new ServiceTabsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ty", "call");
    bundle.putInt("ps", preselect);
    fragment.setArguments(bundle);
   }
   else if (gprsTabTag.equals(tag))
   {
    fragment = new ServiceTabsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ty", "gprs");
    bundle.putInt("ps", preselect);
    fragment.setArguments(bundle);
   }
   if (fragment != null)
   {
    fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
   }
  }
 }

 @Override
 public void onTabChanged(String tabId)
 {
  // Each tab tag maps to its own container, so the two fragments never replace each other.
  if (callTabTag.equals(tabId))
  {
   showFragment(tabId, R.id.tab_call_ume);
  }
  else if (gprsTabTag.equals(tabId))
  {
   showFragment(tabId, R.id.tab_gprs);
  }
 }

}
