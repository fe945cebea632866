/*
 * Bottom tab bar for RbtActivity with five tabs, each made of a layout, an icon and a label. Four
 * tabs go through selectTab, which sets RbtActivity's pager page and title, resets every icon and
 * label to unselected and then highlights the chosen one. The middle tab opens RbtPlayerActivity
 * for the CategoryInfo stored in MyApplication.sharedData, or shows a warning toast when there is
 * none. iconClick sends a clicked tab layout to the matching action, and onCreateView draws tab 0
 * as selected from the start.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.RbtActivity;
import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class MenuFooterFragment2 extends Fragment implements DialogInterface.OnClickListener {

	 private View rootView;
	/**
	 * Set by the one-argument constructor and again in onAttach; all view work takes resources,
	 * pager and title from it.
	 */
	RbtActivity activity=null;
	ViewGroup container;
	LayoutInflater inflater;
	/**
	 * Index n of tabLayout, tabIcon and tabLabel is one tab; slots 0, 1, 3 and 4 stand for pager
	 * pages 0 to 3, and slot 2 has no page.
	 */
	LinearLayout tabLayout0,tabLayout1,tabLayout2,tabLayout3,tabLayout4;
	ImageView tabIcon0,tabIcon1,tabIcon2,tabIcon3,tabIcon4;
	TextView tabLabel0,tabLabel1,tabLabel2,tabLabel3,tabLabel4;
	public MenuFooterFragment2(RbtActivity menu){
		activity = menu;
	}

	/**
	 * The fragment manager recreates fragments through this constructor; activity then comes from
	 * onAttach.
	 */
	public MenuFooterFragment2() {
	}

	/**
	 * A footer that the fragment manager brings back after the activity is recreated takes its
	 * activity from the one it is attached to.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that is not an RbtActivity throws ClassCastException here.
		this.activity = (RbtActivity) activity;
	}
	
	String tag = "MenuFooterFragment";
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		rootView = inflater.inflate(R.layout.fragment_menu_footer_2, container, false);
		tabLayout0 = (LinearLayout)rootView.findViewById(R.id.tab_layout_0);
		tabLayout1 = (LinearLayout)rootView.findViewById(R.id.tab_layout_1);
		tabLayout2 = (LinearLayout)rootView.findViewById(R.id.tab_layout_2);
		tabLayout3 = (LinearLayout)rootView.findViewById(R.id.tab_layout_3);
		tabLayout4 = (LinearLayout)rootView.findViewById(R.id.tab_layout_4);
		tabIcon0 = (ImageView)rootView.findViewById(R.id.tab_icon_0);
		tabIcon1 = (ImageView)rootView.findViewById(R.id.tab_icon_1);
		tabIcon2 = (ImageView)rootView.findViewById(R.id.tab_icon_2);
		tabIcon3 = (ImageView)rootView.findViewById(R.id.tab_icon_3);
		tabIcon4 = (ImageView)rootView.findViewById(R.id.tab_icon_4);
		tabLabel0 = (TextView)rootView.findViewById(R.id.tab_label_0);
		tabLabel1 = (TextView)rootView.findViewById(R.id.tab_label_1);
		tabLabel2 = (TextView)rootView.findViewById(R.id.tab_label_2);
		tabLabel3 = (TextView)rootView.findViewById(R.id.tab_label_3);
		tabLabel4 = (TextView)rootView.findViewById(R.id.tab_label_4);
		// Tab 0 is highlighted directly, without selectTab, so neither pager nor title is touched
		// on creation.
		tabIcon0.setImageResource(R.drawable.tab_my_selected);
		tabLabel0.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
		return rootView;
	}
	/**
	 * index is a pager page, not a tab slot. Example: selectTab(2) shows page 2 with the category
	 * title and highlights slot 3. Any index outside 0 to 3 leaves every tab unselected and the
	 * pager unchanged. Slot 2 is reset here but never highlighted.
	 */
	public final void selectTab(int index){
		tabLabel0.setTextColor(activity.getResources().getColor(R.color.tab_unselected_color));
		tabLabel1.setTextColor(activity.getResources().getColor(R.color.tab_unselected_color));
		tabLabel2.setTextColor(activity.getResources().getColor(R.color.tab_unselected_color));
		tabLabel3.setTextColor(activity.getResources().getColor(R.color.tab_unselected_color));
		tabLabel4.setTextColor(activity.getResources().getColor(R.color.tab_unselected_color));
		tabIcon0.setImageResource(R.drawable.tab_my_unselected);
		tabIcon1.setImageResource(R.drawable.tab_hot_unselected);
		tabIcon2.setImageResource(R.drawable.tab_default_unselected);
		tabIcon3.setImageResource(R.drawable.tab_category_unselected);
		tabIcon4.setImageResource(R.drawable.tab_setting_unselected);
		switch (index) {
		case 0:
			activity.pager.setCurrentItem(0);
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.rbt_my));
			tabIcon0.setImageResource(R.drawable.tab_my_selected);
			tabLabel0.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
			break;
		case 1:
			activity.pager.setCurrentItem(1);
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.rbt_hot));
			tabIcon1.setImageResource(R.drawable.tab_hot_selected);
			tabLabel1.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
			break;
		case 2:
			activity.pager.setCurrentItem(2);
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.rbt_category));
			tabIcon3.setImageResource(R.drawable.tab_category_selected);
			tabLabel3.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
			break;
		case 3:
			activity.pager.setCurrentItem(3);
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.rbt_menu));
			tabIcon4.setImageResource(R.drawable.tab_setting_selected);
			tabLabel4.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
			break;
		}
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	/**
	 * Works by the clicked view's id, so only the five tab layouts do anything; any other view
	 * falls to default.
	 */
	public final void iconClick(View v){
		CategoryInfo categoryInfo = null;
		switch (v.getId()) {
		case R.id.tab_layout_0:
			selectTab(0);
			break;
		case R.id.tab_layout_1:
			selectTab(1);
			break;
		case R.id.tab_layout_2:
			// A sharedData value that is not a CategoryInfo fails the cast and is handled like no
			// value, ending in the warning toast.
			try {
				categoryInfo = (CategoryInfo) MyApplication.sharedData;
			} catch (Exception e) {
			}
			if(categoryInfo!=null){
			Intent intent = new Intent(activity.getApplicationContext(),RbtPlayerActivity.class);
			// The player is opened with "rbt.ls.mine" and the shared tone's position in its list.
			intent.putExtra("cmd","rbt.ls.mine");
			intent.putExtra("id", categoryInfo.index);
			activity.startActivity(intent);
			}
			else 
				DialogUtils.showToast(activity.getApplicationContext(),activity.getResources().getString(R.string.searchWarning));
			break;
		// Slots 3 and 4 pass pages 2 and 3, not their own slot numbers.
		case R.id.tab_layout_3:
			selectTab(2);
			break;
		case R.id.tab_layout_4:
			selectTab(3);
			break;
		default:
			break;
		}
	}
}
