/*
 * Looks up a localized error title and message from string resources whose names are built from a
 * major and a minor code. Titles use the name "error_message.<major>.<minor>.title" and messages
 * use the same name without the suffix. When no such resource exists, the lookup yields null and
 * the common error title or message is returned instead.
 */
package jp.co.synenex.game.context;

import android.content.Context;
import android.content.res.Resources;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public class ErrorCodeManager {
	private static final String ERROR_RESOURCE_NAME_PREFIX = "error_message";
	private static final int COMMON_ERROR_TITLE_ID = R.string.cloud_game_error_title;
	private static final int COMMON_ERROR_MESSAGE_ID = R.string.cloud_game_error_message;
	private static final String RESOURCE_TYPE = "string";

	/**
	 * メッセージ取得
	 */
	public static String getErrorMessage(String major, String minor) {
		StringBuilder errorMessageKey = makeResourceName(major, minor);
		String errorMessage = getStringByResourceName(errorMessageKey.toString());
		if (errorMessage == null) {
			errorMessage = getCommonErrorMessage();
		}
		return errorMessage;
	}

	/**
	 * タイトル取得
	 */
	public static String getErrorTitle(String major, String minor) {
		StringBuilder errorMessageKey = makeTitleResourceName(major, minor);
		String errorTitle = getStringByResourceName(errorMessageKey.toString());
		if (errorTitle == null) {
			errorTitle = getCommonErrorTitle();
		}
		return errorTitle;
	}

	/**
	 * `getIdentifier` returns 0 when no resource has the name. `getString(0)` then throws
	 * `NotFoundException`, which is caught so that this method returns null and the caller falls
	 * back to the common text.
	 */
	private static String getStringByResourceName(String name) {
		Context context = MyApplication.getInstance();
		Resources res = context.getResources();
		int resId = res.getIdentifier(name, RESOURCE_TYPE, MyApplication.getInstance().getPackageName());
		String ret = null;
		try {
			ret = context.getString(resId);
		} catch (Resources.NotFoundException e) {
			// do nothing
		}
		return ret;
	}

	/**
	 * 共通エラータイトル取得
	 */
	public static String getCommonErrorTitle() {
		return MyApplication.getInstance().getString(COMMON_ERROR_TITLE_ID);
	}

	/**
	 * 共通エラーメッセージ取得
	 */
	public static String getCommonErrorMessage() {
		return MyApplication.getInstance().getString(COMMON_ERROR_MESSAGE_ID);
	}

	private static StringBuilder makeResourceName(String major, String minor) {
		StringBuilder builder = new StringBuilder();
		// For example, major "E1" and minor "02" give "error_message.E1.02". A null code is
		// appended as the text "null".
		builder.append(ERROR_RESOURCE_NAME_PREFIX).append(".").append(major).append(".").append(minor);
		return builder;
	}

	private static StringBuilder makeTitleResourceName(String major, String minor) {
		StringBuilder builder = makeResourceName(major, minor);
		// Appends to the message name, so the same example gives "error_message.E1.02.title".
		builder.append(".title");
		return builder;
	}
}
