/*
 * Stand-in for SlidingMenu's com.slidingmenu.lib.app.SlidingFragmentActivity in its
 * ActionBarSherlock build (it extends SherlockFragmentActivity), which no registry serves.
 * It gives the activity a SlidingMenu: setBehindContentView puts the menu view behind, and once
 * the activity is created its content view goes above. Only the members the app calls are here,
 * under their real names.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;
    private boolean menuAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attachMenu();
    }

    /** Sets the view shown behind the content when the menu opens. */
    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Opens the menu if the content shows, else shows the content. */
    public void toggle() {
        slidingMenu.toggle();
    }

    /**
     * Views of the menu are found too before the menu joins the window, so fragments can be added
     * to a container of the behind view during onCreate.
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && slidingMenu != null) {
            view = slidingMenu.findViewById(id);
        }
        return view;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        reattachMenu();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        reattachMenu();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        reattachMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open menu before it reaches the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** A content view set after creation replaces the window's content: put it above the menu again. */
    private void reattachMenu() {
        if (menuAttached) {
            attachMenu();
        }
    }

    /** Moves the window's content into the SlidingMenu and puts the SlidingMenu in its place. */
    private void attachMenu() {
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        if (slidingMenu.getParent() instanceof ViewGroup) {
            ((ViewGroup) slidingMenu.getParent()).removeView(slidingMenu);
        }
        int count = content.getChildCount();
        if (count == 1) {
            View child = content.getChildAt(0);
            content.removeView(child);
            slidingMenu.setContent(child);
        } else if (count > 1) {
            FrameLayout holder = new FrameLayout(this);
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeView(child);
                holder.addView(child);
            }
            slidingMenu.setContent(holder);
        }
        content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menuAttached = true;
    }
}
