/*
 * Shows a poll screen for a value-added service, where the user picks an option and may type a
 * comment, then submits from the action bar or the keyboard's Done key. Both paths call
 * submitPoll, which packs the service id and package key from the launching intent, the chosen
 * type id and the comment into a "vas.ir" request and sends it through the shared store. The reply
 * comes back through onMessage, which posts it to the UI handler. handleResponse then clears the
 * in-flight flag and either toasts the error or thanks the user and closes the screen. Replies are
 * received only between onResume and onPause, while the activity is registered under "vas".
 */
package vn.ralrivo.vinabox;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.UiHandler;
import unnamed.VasPollActivityHandler;
import unnamed.VasPollCheckedChangeListener;
import unnamed.DialogUtils;
import unnamed.StringUtils;

public class VasPollActivity extends NattyActivity implements TextView.OnEditorActionListener{
    /**
     * Set while a "vas.ir" request is in flight, so submitting from both the menu and the keyboard
     * sends just one request. Cleared in handleResponse, and in onPause since replies then stop arriving.
     */
    private boolean requesting = false;
    private RadioGroup radioGroup;
    /**
     * Option id sent as "tid". It starts at 1 and is changed from outside through setTypeId.
     */
    private int typeId = 1;
    /**
     * Filled from the intent extras "svi" and "pki" in onCreate and sent unchanged with every
     * submission; getStringExtra gives null when an extra is absent.
     */
    private String serviceId = "";
    private String packageKey = "";
    private EditText inputField;
    private static final int REQUEST = 0;
    private final UiHandler handler = new VasPollActivityHandler(this);

    /**
     * Only "vas.ir" replies are passed on, with the original message as msg.obj and what set to
     * REQUEST.
     */
    @Override
    public final void onMessage(Message2 message2) {
        super.onMessage(message2);
        final String command = message2.getText();
        if ("vas.ir".equals(command)) {
            Message msg = new Message();
            msg.what = REQUEST;
            msg.obj = message2;
            handler.sendMessage(msg);
        }
    }

    /**
     * A reply with an "ec" key is a failure: its "em" text is toasted, or a generic error string
     * when that is empty. Any other reply counts as success, which toasts a thank-you and finishes
     * the activity.
     */
    public static void handleResponse(final VasPollActivity activity, ObjectValue reply) {
        activity.requesting = false;
        activity.setProgressBarIndeterminateVisibility(false);
        if (reply.containsKey("ec")) {
            String msg = reply.getString("em");
            if (StringUtils.isEmpty(msg))
                msg = activity.getString(R.string.error_unknown);
            DialogUtils.showToast(activity.getApplicationContext(), msg);
        } else {
            String msg = activity.getString(R.string.vas_ir_thank_you);
            DialogUtils.showToast(activity.getApplicationContext(), msg);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getSherlock().getActionBar().setTitle(R.string.poll_screen_title);
        setSupportProgressBarIndeterminateVisibility(false);
        setContentView(R.layout.activity_poll_vas);
        inputField = (EditText) findViewById(R.id.input);
        radioGroup = (RadioGroup) findViewById(R.id.poll);
        // The comment box starts hidden; getInputField exposes it to helper code that can show it.
        inputField.setVisibility(View.INVISIBLE);
        radioGroup.setOnCheckedChangeListener(new VasPollCheckedChangeListener(this));
        serviceId = getIntent().getStringExtra("svi");
        packageKey = getIntent().getStringExtra("pki");
        ((TextView) findViewById(android.R.id.text1)).setText(getString(R.string.vas_poll_title));
        inputField.setOnEditorActionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for "vas" replies on each resume; onPause removes the registration again.
        AppConstants.defaultStore.addMessageHandler("vas", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("vas");
        requesting = false;
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // shown in the action bar if there is room, together with its title
        menu.add(0, R.id.action_submit, 0, getString(R.string.action_submit)).setShowAsAction(5);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem) {
        // Returns true for every item, so no selection is handled further up.
        super.onOptionsItemSelected(menuitem);
        if (menuitem.getItemId() == R.id.action_submit){
            submitPoll();
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits; returning false for other actions leaves them to the editor's default
        // handling.
        if (EditorInfo.IME_ACTION_DONE == actionId){
            submitPoll();
            return true;
        }
        return false;
    }

    private void submitPoll() {
        // The comment is trimmed, and a blank one is sent as "N/A", so "cm" is never empty.
        String feedbackText = inputField.getText().toString().trim();
        if (StringUtils.isEmpty(feedbackText))
            feedbackText = "N/A";
        else
            feedbackText = inputField.getText().toString().trim();

        ObjectValue obj = ObjectValue.builder(4)
                .put("svi", serviceId)
                .put("pki", packageKey)
                .put("tid", String.valueOf(typeId))
                .put("cm", feedbackText).build();

        // Offline, a connectivity dialog is shown only if MyApplication.dialogShown is still
        // false, and that shared static flag is set first. Nothing is sent or queued.
        if (!AppConstants.defaultStore.isConnected()){
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(this, getString(R.string.connectivity_unavailable),
                        getString(R.string.ok_action), getString(R.string.cancel_action));
            }
        } else if (!requesting) {
            // The flag is set before sending, so a second submit before the reply arrives is
            // dropped.
            TaggedMessage msg = RequestFactory.create("vas.ir", obj);
            requesting = true;
            setProgressBarIndeterminateVisibility(true);
            AppConstants.defaultStore.send(msg);
        }
    }

    /**
     * These static helpers give collaborating classes access to private state. hideKeyboard closes
     * the soft keyboard for the comment field's window.
     */
    public static void hideKeyboard(VasPollActivity poll) {
        InputMethodManager manager = (InputMethodManager) poll.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(poll.inputField.getWindowToken(), 0);
    }

    public static EditText getInputField(VasPollActivity poll) {
        return poll.inputField;
    }

    public static void setTypeId(VasPollActivity poll, int id) {
        poll.typeId = id;
    }

}
