/*
 * onAttach settles the callback before onCreateDialog builds the AlertDialog from the argument
 * Bundle. Button and item clicks go to a ButtonClickListener or MultiChoiceListener made with this
 * fragment, and onCancel passes the arguments' "params" bundle to the callback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * The alert dialog that DialogBuilder describes in the arguments (icon, title, message, up to three
 * buttons, a list of items with one or several checked). Clicks and cancels go to the callback:
 * the one set with setCallback, else the target fragment or the activity when it is a
 * DialogCallback (so the dialog still reports after it is recreated), else nowhere.
 */
public class DialogFragmentHelper extends DialogFragment {
	/**
	 * A callback from setCallback is a plain field, so it is gone when the system recreates the
	 * fragment; onAttach then looks it up again.
	 */
	DialogCallback callback;

	public final void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Filled only when null, so setCallback wins. The target fragment is tried before the
		// activity, and EmptyDialogCallback keeps the field non-null, so onCancel calls it without
		// a check.
		if (callback == null) {
			Fragment target = getTargetFragment();
			if (target instanceof DialogCallback) {
				callback = (DialogCallback) target;
			} else if (activity instanceof DialogCallback) {
				callback = (DialogCallback) activity;
			} else {
				callback = new EmptyDialogCallback(this);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Each "_id" key holds a resource id and wins over its plain-text key; for example, with
		// both "title_id" and "title" set, the resource title shows. An absent key leaves that
		// part out.
		if (args.containsKey("icon")) {
			builder.setIcon(args.getInt("icon"));
		}
		if (args.containsKey("title_id")) {
			builder.setTitle(args.getInt("title_id"));
		} else if (args.containsKey("title")) {
			builder.setTitle(args.getString("title"));
		}
		if (args.containsKey("message_id")) {
			builder.setMessage(args.getInt("message_id"));
		} else if (args.containsKey("message")) {
			builder.setMessage(args.getString("message"));
		}
		// One listener serves all three buttons and the plain or single-choice items.
		ButtonClickListener clicks = new ButtonClickListener(this);
		if (args.containsKey("positive_text_id")) {
			builder.setPositiveButton(args.getInt("positive_text_id"), clicks);
		} else if (args.containsKey("positive_text")) {
			builder.setPositiveButton(args.getString("positive_text"), clicks);
		}
		if (args.containsKey("negative_text_id")) {
			builder.setNegativeButton(args.getInt("negative_text_id"), clicks);
		} else if (args.containsKey("negative_text")) {
			builder.setNegativeButton(args.getString("negative_text"), clicks);
		}
		if (args.containsKey("neutral_text_id")) {
			builder.setNeutralButton(args.getInt("neutral_text_id"), clicks);
		} else if (args.containsKey("neutral_text")) {
			builder.setNeutralButton(args.getString("neutral_text"), clicks);
		}
		CharSequence[] items = null;
		if (args.containsKey("items_id")) {
			items = getResources().getTextArray(args.getInt("items_id"));
		} else if (args.containsKey("items")) {
			items = args.getStringArray("items");
		}
		if (items != null) {
			// "checked_items" (a boolean array) gives a multi-choice list, "checked_item" a
			// single-choice list with that index checked, and neither a plain list.
			if (args.containsKey("checked_items")) {
				builder.setMultiChoiceItems(items, args.getBooleanArray("checked_items"), new MultiChoiceListener(this));
			} else if (args.containsKey("checked_item")) {
				builder.setSingleChoiceItems(items, args.getInt("checked_item"), clicks);
			} else {
				builder.setItems(items, clicks);
			}
		}
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Reads the arguments without a null check, as onCreateDialog does.
		callback.onDialogCancelled(getTag(), getArguments().getBundle("params"));
	}
}
