/*
 * Home screen with a pager of screens and a dot indicator, a first-run EULA dialog and a two-press
 * back exit. onCreate also stores a few strings and a clamped screen width in static fields for
 * other classes, and starts LiveLotteryService. The first back press sets exitPending and posts
 * exitResetTask after 3.5 seconds, and a second press before that finishes the screen. onDestroy
 * then sends a logout and disconnects, because exitPending is still true.
 */
package vn.ralrivo.vinabox;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.AppConstants;
import unnamed.ScreenPagerAdapter;
import unnamed.DialogUtils;
import unnamed.EulaAcceptClickListener;
import unnamed.MainInitRunnable;
import unnamed.MainPageChangeListener;
import unnamed.PrefStore;
import unnamed.RequestFactory;
import unnamed.StringUtils;

public class MainActivity extends NattyActivity
{
    private ScreenPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Limits the title update in onStart to the first start of this instance.
     */
    private boolean firstStart = true;
    /**
     * Marks the back-press window. If it is still set in onDestroy, destruction logs out and
     * closes the connection.
     */
    private boolean exitPending = false;
    private Handler exitHandler = null;
    private final Runnable exitResetTask = new MainInitRunnable(this);

    /**
     * Gives static access to the private flag. Clearing it means the next back press starts a new
     * window instead of exiting.
     */
    public static void clearExitPending(MainActivity activity)
    {
        activity.exitPending = false;
    }

    /**
     * These statics are filled in onCreate and keep their defaults until the first instance is
     * created.
     */
    public static String labelOne = "";
    public static String labelTwo = "";
    public static String countFormat = "";
    public static int maxSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_grid);

        super.getSupportActionBar().setHomeButtonEnabled(true);

        // An "EXIT" extra finishes right away. exitPending stays true, so onDestroy also closes
        // the connection.
        this.exitPending = getIntent().getBooleanExtra("EXIT", false);
        if (this.exitPending)
        {
            finish();
        }

        this.viewPager = ((ViewPager)findViewById(R.id.main_pager));
        this.pageIndicator = ((CirclePageIndicator)findViewById(R.id.main_indicator));

        this.pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager(), "MAIN");
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        this.pageIndicator.setViewPager(this.viewPager);
        this.viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        this.exitHandler = new Handler();

        labelOne = getString(R.string.main_label_one);
        labelTwo = getString(R.string.main_label_two);

        maxSize = StringUtils.getScreenWidth(this);

        // The width is capped at 310, so 480 becomes 310 and 300 stays 300.
        maxSize = (maxSize > 310 ? 310 : maxSize);

        countFormat = getString(R.string.main_label_three);

        // Called on every onCreate. A service that is already running is not created again and
        // only receives another start request.
        startService(new Intent(getApplicationContext(), LiveLotteryService.class));

        // Check eula
        if (StringUtils.isEmpty(PrefStore.getString(getApplicationContext(), "EULA", "")))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            EulaAcceptClickListener eulaListener = new EulaAcceptClickListener(this);
            builder.setTitle(R.string.app_name).setMessage(R.string.eula_message).setPositiveButton(R.string.dialog_ok, eulaListener);
            // Not cancelable, so the dialog can only be closed through its OK button and listener.
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (this.firstStart)
        {
            this.firstStart = false;

            // The title changes only when a session id is present.
            if (!StringUtils.isEmpty(AppConstants.userInfo.sessionId))
            {
                super.getSupportActionBar().setTitle(R.string.main_title_vinaphone);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (this.exitPending)
        {

            if (this.connection != null)
            {
                // The logout is sent before disconnecting, while the connection is still open.
                this.connection.send(RequestFactory.createLogout());
                this.connection.disconnect();
            }

            StringUtils.trace();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;

        // Key code 4 is the back key. A repeat count of 0 keeps a held key from counting as the
        // second press.
        if ((keyCode == 4) && (event.getRepeatCount() == 0))
        {
            if (this.exitPending)
            {
                // The pending reset is removed so it cannot run after the screen finishes.
                this.exitHandler.removeCallbacks(this.exitResetTask);
                finish();
            }
            else
            {
                this.exitPending = true;

                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_press_back_again));

                // The handler is created in onCreate. Without it no reset is posted and the window
                // stays open.
                if (this.exitHandler != null)
                {
                    this.exitHandler.postDelayed(this.exitResetTask, 3500L);
                }
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // No items are added, but returning true still lets the menu be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            // Here the home item toggles the sliding menu instead of finishing. The base call
            // above finishes only screens other than this one.
            case android.R.id.home:
            case 0:
                toggle();
                break;
        }
        return true;
    }
}
