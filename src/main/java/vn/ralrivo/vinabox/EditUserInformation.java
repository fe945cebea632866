/*
 * Edits a user profile held in AppConstants.userInfo: avatar, name, birthday and two on/off
 * switches. onCreate binds the views and click listeners and shows the avatar index cached in
 * preferences under "av". The first onResume posts a one-time load runnable, and each resume
 * registers for "sub.inf" and "sub.up" replies until the next onPause. Requests go out through
 * sendRequest or sendRequestWithParams, which allow only one outstanding request at a time via
 * requestPending. Replies pass through onMessage to messageHandler. handleResponse clears the
 * pending flag, then either fills the form from a "sub.inf" result or copies the form into
 * userInfo after a successful "sub.up".
 */
package vn.ralrivo.vinabox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Window;

import unnamed.AppConstants;
import unnamed.AvatarPickClickListener;
import unnamed.BirthDateClickListener;
import unnamed.DialogUtils;
import unnamed.EditUserInformationHandler;
import unnamed.LogoutClickListener;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.PrefStore;
import unnamed.RequestFactory;
import unnamed.SaveUserInfoClickListener;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;
import unnamed.UserInfoLoadRunnable;

import vn.ralrivo.vinabox.widget.MySwitch;

/**
 * Listens to its own two switches: onCheckedChanged mirrors their state into sexEnabled and
 * notifyEnabled, and handleResponse writes those out after a successful update.
 */
public class EditUserInformation extends NattyActivity implements CompoundButton.OnCheckedChangeListener {
    
	// --- views references ---
    public ImageView avatarView;
    public EditText nameEdit;
    TextView changeNameView;
    TextView changeAvatarView;
    
    public MySwitch sexSwitch;
    public MySwitch notifySwitch;


    public TextView birthdayView;
	/**
	 * Birthday parts; nothing in this class assigns them, so callers change them through the
	 * static setters below.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

    // boolean states
    private boolean firstResume = true;
    /**
     * Set when a request is sent and cleared in handleResponse, or in onPause since replies then
     * stop arriving. While it is true, sendRequest and sendRequestWithParams drop further calls
     * without any feedback.
     */
    private boolean requestPending = false;

    /**
     * Static accessors in this class take the activity as a parameter so that code outside it can
     * read and write its private fields without instance methods.
     */
    public static boolean isRequestPending(EditUserInformation activity) {
        return activity.requestPending;
    }
    
    // ---user info data---
    private int avatarIndex = -1;
    private boolean sexEnabled = false;
    private boolean notifyEnabled = false;
    /**
     * savedAvatar is the last avatar index known to be stored, both in preferences under "av" and
     * in userInfo. avatarIndex starts at -1 and holds the one currently chosen on the form, so it
     * can differ from savedAvatar until a save succeeds.
     */
    private int savedAvatar = -1;

    
    // ---getters, setters of user info data---
    public static int getAvatarIndex(EditUserInformation activity) {
		return activity.avatarIndex;
	}

	public static boolean isSexEnabled(EditUserInformation activity) {
		return activity.sexEnabled;
	}

	public static boolean isNotifyEnabled(EditUserInformation activity) {
		return activity.notifyEnabled;
	}

	public static int getSavedAvatar(EditUserInformation activity) {
		return activity.savedAvatar;
	}

	public static void setAvatarIndex(EditUserInformation activity, int avatarIndex) {
		activity.avatarIndex = avatarIndex;
	}

	
	public static int getSelectedDay(EditUserInformation activity) {
		return activity.selectedDay;
	}

	public static int getSelectedMonth(EditUserInformation activity) {
		return activity.selectedMonth;
	}

	public static int getSelectedYear(EditUserInformation activity) {
		return activity.selectedYear;
	}

	public static void setSelectedDay(EditUserInformation activity, int selectedDay) {
		activity.selectedDay = selectedDay;
	}

	public static void setSelectedMonth(EditUserInformation activity, int selectedMonth) {
		activity.selectedMonth = selectedMonth;
	}

	public static void setSelectedYear(EditUserInformation activity, int selectedYear) {
		activity.selectedYear = selectedYear;
	}
	// --- message handler ---
    private final UiHandler messageHandler = new EditUserInformationHandler(this);

    
    /**
     * Window features must be requested before any content is set, which is why the
     * progress-spinner feature comes ahead of super.onCreate and setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info);
        setTitle(R.string.edit_user_info);
        
        avatarView = (ImageView) findViewById(R.id.imgAvatar);
        // -1 is the default when nothing is stored, and the range check below then skips it, so
        // the layout's own image stays; any stored value outside iconIds is skipped the same way.
        savedAvatar = PrefStore.getInt(getApplicationContext(), "av", -1);
        if (savedAvatar >= 0 && savedAvatar < AppConstants.iconIds.length) {
            avatarView.setImageResource(AppConstants.iconIds[savedAvatar]);
        }
        avatarView.setOnClickListener(new AvatarPickClickListener(
                this));

        changeAvatarView = (TextView) findViewById(R.id.change_avatar);
        changeAvatarView.setOnClickListener(new SaveUserInfoClickListener(
                this));

        // The view with id cancel_change is kept as changeNameView and gets the logout listener,
        // and change_avatar gets the save listener, so go by the ids when changing the layout.
        changeNameView = (TextView) findViewById(R.id.cancel_change);
        changeNameView.setOnClickListener(new LogoutClickListener(
                this));

        nameEdit = (EditText) findViewById(R.id.edittext_name);

        // Both switches report to this activity, and onCheckedChanged tells them apart only by
        // comparing against sexSwitch.
        sexSwitch = (MySwitch) findViewById(R.id.sex_btn);
        sexSwitch.setOnCheckedChangeListener(this);
        
        notifySwitch = (MySwitch) findViewById(R.id.notify_btn);
        notifySwitch.setOnCheckedChangeListener(this);

        birthdayView = (TextView) findViewById(R.id.birthday);
        birthdayView.setOnClickListener(new BirthDateClickListener(
                this));
    }
    
    // formats as dd/MM/yyyy; monthOfYear is zero-based
	public static String formatDate(int dayOfMonth, int monthOfYear, int year) {
		// Pads day and month to two digits and appends the year as given. Example: formatDate(5,
		// 0, 1990) turns month 0 into 1 and returns "05/01/1990"; formatDate(12, 10, 2001) returns
		// "12/11/2001".
		String date = "";
		monthOfYear++;

		if (dayOfMonth < 10) {
			date += "0" + dayOfMonth;
		} else {
			date += dayOfMonth;
		}

		date += "/";

		if (monthOfYear < 10) {
			date += "0" + monthOfYear + "/" + year;
		} else {
			date += monthOfYear + "/" + year;
		}
		return date;
	}
    
    // --- lifecycle methods ---
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any spinner still showing from before the activity was paused.
        setSupportProgressBarIndeterminateVisibility(false);
        // Registration here is paired with removal in onPause, so replies are received only while
        // the activity is in the foreground.
        AppConstants.defaultStore.addMessageHandler("sub.inf", this);
        AppConstants.defaultStore.addMessageHandler("sub.up", this);
        
        hideKeyboard(this);
        
        // firstResume makes the delayed load run once per activity instance, and later resumes
        // only re-register. The Handler created here posts to the thread running onResume, the
        // main thread, after 100 ms.
        if (firstResume) {
            firstResume = false;
			new Handler().postDelayed(new UserInfoLoadRunnable(this), 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("sub.inf");
        AppConstants.defaultStore.removeMessageHandler("sub.up");
        // A reply arriving while paused is dropped, so it no longer blocks the next request.
        requestPending = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Any button other than sexSwitch is taken to be notifySwitch, which holds because only
    	// these two switches register this listener.
    	if(buttonView == sexSwitch){
    		sexEnabled = isChecked;
    	} else {
    		notifyEnabled = isChecked;
    	}
    }
    
    @Override
    public final void onMessage(Message2 message) {
        // This is a prefix match, so any message text starting with either type is forwarded; what
        // is set to 0 and the original Message2 is carried in obj.
        if (message.getText().startsWith("sub.inf") || message.getText().startsWith("sub.up")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = message;
            messageHandler.sendMessage(msg);
        }
    }
    
    public static void sendRequest(EditUserInformation activity, String notifyType) {
        // When offline, nothing is sent and the error dialog is shown only while
        // MyApplication.dialogShown is false; the flag is set here and not cleared in this class.
        if (!AppConstants.defaultStore.isConnected()) {
    		if(!MyApplication.dialogShown){
    			MyApplication.dialogShown = true;
    			DialogUtils.showDialog(activity, activity.getString(R.string.error_connect_title), activity.getString(R.string.network_problem), activity.getString(R.string.close_flatly));
    		}
    	} else if(!activity.requestPending){
        	
        	// If the factory returns null, nothing is sent and requestPending stays false, so a
        	// later call can try again.
        	final TaggedMessage msg = RequestFactory.create(notifyType, null);
            if (msg != null) {
                activity.requestPending = true;
                activity.setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(msg);
            }
        }
    }
    
    /**
     * Same flow as sendRequest, except that params go to the factory instead of null.
     */
    public static void sendRequestWithParams(EditUserInformation activity, String notifyType, ObjectValue params) {
        if (!AppConstants.defaultStore.isConnected()) {
    		if(!MyApplication.dialogShown){
    			MyApplication.dialogShown = true;
    			DialogUtils.showDialog(activity, activity.getString(R.string.error_connect_title), activity.getString(R.string.network_problem), activity.getString(R.string.close_flatly));
    		}
    	} else if(!activity.requestPending){
        	
        	final TaggedMessage msg = RequestFactory.create(notifyType, params);
            if (msg != null) {
                activity.requestPending = true;
                activity.setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(msg);
            }
        }
    }
    
    public static void handleResponse(EditUserInformation activity, String notifyType, ObjectValue params) {
    	
    	
        // Cleared before anything else, so a failed or malformed reply still lets the next request
        // through.
        activity.requestPending = false;
        activity.setSupportProgressBarIndeterminateVisibility(false);
        
        if (notifyType.equals("sub.inf")) {
        	
            // --- successful message to update UI----
            if (params != null && !params.containsKey("ec")) {
            	// When "rs" is missing, userInfo keeps its earlier values, and the form below is
            	// still refreshed from them.
            	final ObjectValue iObj = params.getObject("rs");
            	if(iObj != null){
            		AppConstants.userInfo.avatar = iObj.getInt("av");
            		AppConstants.userInfo.name = iObj.getString("na");
            		AppConstants.userInfo.birthday = iObj.getString("bi");
            		AppConstants.userInfo.sex = iObj.getInt("sx");
            		AppConstants.userInfo.notification = iObj.getInt("pli");
            	}
            	
            	// The server value becomes both savedAvatar and the cached "av" preference that
            	// onCreate reads back.
            	activity.savedAvatar = AppConstants.userInfo.avatar; 
                PrefStore.putInt(activity.getApplicationContext(),
                        "av", activity.savedAvatar);
                // get saved icon, set directly
                if (activity.savedAvatar >= 0 && activity.savedAvatar < AppConstants.iconIds.length) {
                    activity.avatarView.setImageResource(AppConstants.iconIds[activity.savedAvatar]);
                }
                
                //update view
                activity.avatarIndex = AppConstants.userInfo.avatar;
                activity.nameEdit.setText(AppConstants.userInfo.name);
                activity.birthdayView.setText(AppConstants.userInfo.birthday);
                // Only a value of 1 turns a switch on; 0 or any other number leaves it off.
                activity.sexSwitch.setChecked(AppConstants.userInfo.sex == 1 ? true : false);
                activity.notifySwitch.setChecked(AppConstants.userInfo.notification == 1 ? true : false);
                
            } else {
            	// --- fail message -----
    			String errorMess = params.getString("em");
    			// Falls back to a generic message when "em" is absent or empty.
    			if(StringUtils.isEmpty(errorMess)){
    				errorMess = activity.getString(R.string.unknown_error_happended);
    			}
    			
                DialogUtils.showToast(
						activity.getApplicationContext(), errorMess);
            }
        } else if (notifyType.equals("sub.up")) {
        	// Success for an update is "ec" equal to 0, unlike "sub.inf", where success means "ec"
        	// is absent.
        	if(params != null && params.getInt("ec") == 0){
        		
        		// No profile is read from the reply: userInfo is rebuilt from the form as it
        		// stands when the reply arrives, and the two booleans become 1 or 0.
        		AppConstants.userInfo.avatar = activity.avatarIndex;
        		AppConstants.userInfo.name = activity.nameEdit.getText().toString();
        		AppConstants.userInfo.birthday = activity.birthdayView.getText().toString();
        		AppConstants.userInfo.sex = activity.sexEnabled ? 1 : 0;
        		AppConstants.userInfo.notification = activity.notifyEnabled ? 1 : 0;
        		
        		activity.savedAvatar = AppConstants.userInfo.avatar; 
                PrefStore.putInt(activity.getApplicationContext(),
                        "av", activity.savedAvatar);
                
                DialogUtils.showToast(
						activity.getApplicationContext(), activity.getString(R.string.changed_user_info));
        	} else {
        		
        		String errorMess = params.getString("em");
    			if(StringUtils.isEmpty(errorMess)){
    				errorMess = activity.getString(R.string.unknown_error_happended);
    			}
    			
        		DialogUtils.showToast(
						activity.getApplicationContext(), errorMess);
        	}
        	
        }
    }
    
    public static void hideKeyboard(Activity activity){
    	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	View view = activity.getCurrentFocus();
    	// With no focused view there is no window token to pass, so the keyboard is left as it is.
    	if(view != null){
    		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
    	}
    }
}
