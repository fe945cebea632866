/*
 * Collects dialog settings and turns them into a DialogFragmentHelper whose arguments Bundle
 * carries each set value under a fixed key. The value -1 marks an unset int, and unset values are
 * left out of the bundle entirely. Where a resource id and a literal string both exist, an id
 * other than -1 wins over the string. The callback and target fragment go straight to the helper,
 * and each call to build() returns a new fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public final class DialogBuilder {
    public DialogCallback callback;
    private String title, message, positiveText, negativeText, neutralText;
    private String[] items;
    private Fragment targetFragment;
    private int requestCode;
    private Bundle params;
    /**
     * -1 means no icon; any other value is written under "icon".
     */
    public int icon = -1;
    public int titleId = -1, messageId = -1, positiveTextId = -1, negativeTextId = -1;
    private int checkedItem = -1, neutralTextId = -1, itemsId = -1;
    private boolean[] checkedItems;
    private boolean cancelable = true;


    public final DialogFragmentHelper build() {
        DialogFragmentHelper dialogFragmentHelper = new DialogFragmentHelper();

        if (targetFragment != null) {
            dialogFragmentHelper.setTargetFragment(targetFragment, requestCode);
        }

        if (callback != null) {
            dialogFragmentHelper.setCallback(callback);
        }

        Bundle arguments = new Bundle();

        if (icon != -1) {
            arguments.putInt("icon", icon);
        }
        // With titleId 5 and title "Hi", only title_id 5 is stored; title is used only when
        // titleId is -1 and title is non-null, and an empty title is still stored.
        if (titleId != -1) {
            arguments.putInt("title_id", titleId);
        } else if (title != null) {
            arguments.putString("title", title);
        }
        if (messageId != -1) {
            arguments.putInt("message_id", messageId);
        } else if (message != null) {
            arguments.putString("message", message);
        }
        // Button texts are checked with TextUtils.isEmpty, so an empty string is dropped just like
        // null, unlike title and message.
        if (positiveTextId != -1) {
            arguments.putInt("positive_text_id", positiveTextId);
        } else if (!TextUtils.isEmpty(positiveText)) {
            arguments.putString("positive_text", positiveText);
        }
        if (negativeTextId != -1) {
            arguments.putInt("negative_text_id", negativeTextId);
        } else if (!TextUtils.isEmpty(negativeText)) {
            arguments.putString("negative_text", negativeText);
        }
        if (neutralTextId != -1) {
            arguments.putInt("neutral_text_id", neutralTextId);
        } else if (!TextUtils.isEmpty(neutralText)) {
            arguments.putString("neutral_text", neutralText);
        }
        if (itemsId != -1) {
            arguments.putInt("items_id", itemsId);
        } else if (items != null) {
            arguments.putStringArray("items", items);
        }
        // checkedItem and checkedItems are checked separately from each other and from items, so
        // both are written when both are set.
        if (checkedItem != -1) {
            arguments.putInt("checked_item", checkedItem);
        }
        if (checkedItems != null) {
            arguments.putBooleanArray("checked_items", checkedItems);
        }
        if (params != null) {
            arguments.putBundle("params", params);
        }

        // Cancelable defaults to true, and the arguments are attached before the fragment is
        // returned, so the caller gets it ready to show.
        dialogFragmentHelper.setCancelable(cancelable);
        dialogFragmentHelper.setArguments(arguments);

        return dialogFragmentHelper;
    }
}
