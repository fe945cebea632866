/*
 * Side menu shown inside a sliding menu. It shows the user's display name and stored avatar, and
 * tapping either arrow view toggles its expandable sub-panel. Every other registered view closes
 * the sliding menu and, 30 ms later, runs a MenuClickTask with that view. The fragment is the one
 * click listener for all these views, so onClick tells them apart by id.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import vn.ralrivo.vinabox.R;

public final class SideMenuFragment extends BaseNewsFragment implements View.OnClickListener {
private View rootView;
private RelativeLayout expandablePanelA, expandablePanelB;
SherlockFragmentActivity activity;
LayoutInflater inflater;
String[] websiteUrls = {"http://vishare.vn/","http://www.chacha.vn/"};
private TextView titleText;
private ImageView logoImage;
/**
 * -1 means no avatar; read again from the "av" preference on every onResume.
 */
private int avatarIndex=-1;

public SideMenuFragment() {
	super();
}
@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	this.inflater = inflater;
	rootView = inflater.inflate(R.layout.fragment_side_menu, container, false);

	titleText = (TextView) rootView.findViewById(R.id.text_title);
	logoImage = (ImageView) rootView.findViewById(R.id.logo);
	expandablePanelA = (RelativeLayout) rootView.findViewById(R.id.submenu_container_a);
	expandablePanelB = (RelativeLayout) rootView.findViewById(R.id.submenu_container_b);

	// All these views share this fragment as listener; onClick treats any id other than the two
	// arrows as a menu item.
	logoImage.setOnClickListener(this);
	titleText.setOnClickListener(this);
	rootView.findViewById(R.id.panel_a).setOnClickListener(this);
	rootView.findViewById(R.id.item_logout).setOnClickListener(this);
	rootView.findViewById(R.id.panel_b).setOnClickListener(this);
	rootView.findViewById(R.id.arrow_a).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_0).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_1).setOnClickListener(this);
	rootView.findViewById(R.id.arrow_b).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_b_0).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_b_1).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_b_2).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_2).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_3).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_4).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_5).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_6).setOnClickListener(this);
	rootView.findViewById(R.id.subitem_7).setOnClickListener(this);

	rootView.findViewById(R.id.logout).setOnClickListener(this);

	return rootView;
}

@Override
public final void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	initFields();
	activity = hostActivity;
	// The title changes only with a host activity and a non-empty display name; otherwise the
	// layout's own text stays.
	if(activity!=null && !StringUtils.isEmpty(AppConstants.userInfo.displayName)){
		titleText.setText(StringUtils.isEmpty(AppConstants.userInfo.displayName)?activity.getString(R.string.title_side_menu):AppConstants.userInfo.displayName);
	}
}

@Override
public final void onResume() {
	super.onResume();
	// Show avatar
	avatarIndex=PrefStore.getInt(activity, "av", -1);
	if(avatarIndex>=0 && avatarIndex<AppConstants.iconIds.length){
		logoImage.setImageResource(AppConstants.iconIds[avatarIndex]);
	}

}

@Override
public final void onPause() {
	super.onPause();
}

@Override
public final void onStop() {
	super.onStop();
}

@Override
public final void onClick(View v) {
	if(v.getId()== R.id.arrow_a){

		// Visible becomes gone, while gone or invisible becomes visible.
		expandablePanelA.setVisibility(expandablePanelA.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

	} else if(v.getId()== R.id.arrow_b){

		expandablePanelB.setVisibility(expandablePanelB.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	} else {
		// If the host is not a SlidingFragmentActivity the cast throws, the stack trace is
		// printed, and finally still schedules the menu action.
		try {
			((SlidingFragmentActivity)activity).getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// show page sau sau khi dong man hinh menu
			MenuClickTask menuClick = new MenuClickTask(this,v);


			// new Handler() binds to the calling thread's looper, the UI thread for a click, so
			// the task runs there after 30 ms.
			new Handler().postDelayed(menuClick, 30L);
		}

	}
}
}
