/*
 * Base class for the app's screens. It sets up a sliding side menu holding SideMenuFragment,
 * listens for connection events while the screen is in the foreground, and moves event and message
 * handling onto the UI thread. Connection listeners for the same five event types are added in
 * onResume and removed in onPause. Subclasses override onMessage, call this version first and then
 * filter by the message text. The home or up item finishes every screen except MainActivity, which
 * handles that item itself.
 */
package vn.ralrivo.vinabox;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import unnamed.Client;
import unnamed.AppConstants;
import unnamed.ConnectionStateRunnable;
import unnamed.Message2;
import unnamed.MessageListener;
import unnamed.ObjectValue;
import unnamed.SideMenuFragment;
import unnamed.SocketEvent;
import unnamed.SocketEventType;
import unnamed.SocketEventListener;
import unnamed.StringUtils;
import unnamed.SubscriptionCheckRunnable;

/**
 * Base activity class that sets up the side menu and listens for connection
 * events and server messages.
 */
public abstract class NattyActivity extends SlidingFragmentActivity implements
        MessageListener, SocketEventListener
{
    private final String logTag = "NattyActivity";

    public boolean dialogOpen = false;

    private Fragment menuFragment;

    SlidingMenu slidingMenu = null;

    /**
     * Used to make requests to the service.
     */
    public final Client connection = AppConstants.defaultStore;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The menu frame layout has to be in place before the transaction below puts the menu
        // fragment into R.id.menu_frame.
        setBehindContentView(getLayoutInflater().inflate(R.layout.menu_frame, null));
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        this.menuFragment = new SideMenuFragment();
        // replace swaps out whatever fragment the frame already holds, so the frame carries one
        // menu fragment.
        t.replace(R.id.menu_frame, this.menuFragment);
        t.commit();

        slidingMenu = getSlidingMenu();

        // Only MainActivity gets the shadow, offset and fade settings and touch mode 0, while
        // every other screen uses touch mode 2.
        if (this instanceof MainActivity)
        {
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.setTouchModeAbove(0);

        }
        else
        {
            slidingMenu.setTouchModeAbove(2);
        }

        // The listed screens keep the action bar without the up indicator, and all other screens
        // show it.
        if (!(this instanceof LoginNewActivity)
                && !(this instanceof SlidePhotoDetailActivity)
                && !(this instanceof CloudGameBuyActivity)
                && !(this instanceof FilmDetailActivity)
                && !(this instanceof VideoViewBuffer))
        {
            super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Each type added here must also be removed in onPause, or a paused or destroyed screen
        // would keep receiving these events.
        if (connection != null)
        {
            connection.addEventListener(SocketEventType.CONNECTION_LOST, this);
            connection.addEventListener(SocketEventType.CONNECTION_RETRY, this);
            connection.addEventListener(SocketEventType.CONNECTION_RESUMED,
                    this);
            connection.addEventListener(SocketEventType.LOGIN_FAILURE, this);
            connection.addEventListener(SocketEventType.LOGOUT, this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (connection != null)
        {
            connection.removeEventListener(SocketEventType.CONNECTION_LOST,
                    this);
            connection.removeEventListener(SocketEventType.CONNECTION_RETRY,
                    this);
            connection.removeEventListener(SocketEventType.CONNECTION_RESUMED,
                    this);
            connection.removeEventListener(SocketEventType.LOGIN_FAILURE, this);
            connection.removeEventListener(SocketEventType.LOGOUT, this);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Callback fired when the service connection is lost, resumed or retried,
     * on login failure and on logout.
     */
    @Override
    public void onServiceError(final SocketEvent event)
    {

        // Every one of these events is logged before the UI reacts. The callback may
        // arrive off the UI thread, so the UI work goes through runOnUiThread.
        StringUtils.trace();

        // ConnectionStateRunnable receives the activity and the event and runs on the UI thread.
        runOnUiThread(new ConnectionStateRunnable(this, event));
    }

    /**
     * Callback fired when a message is received from the service.
     *
     * @param msg The incoming message.
     */
    @Override
    public void onMessage(final Message2 msg)
    {
        // Body and text are read on the calling thread and handed, with the activity, to the
        // runnable.
        final ObjectValue body = msg.getBody();

        final String endpoint = msg.getText();

        runOnUiThread(new SubscriptionCheckRunnable(this, body, endpoint));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Returns true only when this screen was finished. Other items, and the home item in
        // MainActivity, report false, so subclasses handle them after calling this.
        boolean flag = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
            case 0:
                if (!(this instanceof MainActivity))
                {
                    finish();
                    flag = true;
                }
                break;
        }

        return flag;
    }
}
