/*
 * Singleton store for the streaming token, kept in a private preferences file named after the
 * package followed by ".SharedStbPreference". The first `getInstance` call opens that file, and
 * all accessors use the handle it creates.
 */
package jp.co.synenex.game.context;

import android.content.Context;
import android.content.SharedPreferences;

import vn.ralrivo.vinabox.MyApplication;

public class SharedStbPreference {

    /** ストリーミングトークンを保持するプリファレンスキー */
    private static final String STREAMING_TOKEN = "streaming_token";

    private static SharedPreferences sharedPreferences = null;
    private static SharedStbPreference instance = null;
    private SharedStbPreference() {
    }

    /**
     * インスタンス取得.
     *
     * @return インスタンス
     */
    public static SharedStbPreference getInstance() {
        // The first call creates both the instance and the preferences handle, and later calls
        // reuse them.
        if (null == instance) {
            instance = new SharedStbPreference();
            final String key = new StringBuilder(MyApplication.getInstance().getPackageName()).append(".").append(SharedStbPreference.class.getSimpleName()).toString();
            sharedPreferences = MyApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * ストリーミングトークンを取得.
     * @return String ストリーミングトークン
     */
    public String getStreamingToken() {
        return sharedPreferences.getString(STREAMING_TOKEN, null);
    }

    /**
     * ストリーミングトークンを保持.
     * @param token ストリーミングトークン
     */
    public void setStreamingToken(String token) {
        // Null, empty or whitespace-only tokens are ignored and leave the stored token unchanged.
        // Clearing the token requires `removeStreamingToken`.
        if (token == null || token.trim().equals("")) {
            // 空文字は処理しない
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STREAMING_TOKEN, token);
        // `commit` writes synchronously, so a following `getStreamingToken` sees the new value.
        editor.commit();
    }

    /**
     * 保持したストリーミングトークンを削除.
     */
    public void removeStreamingToken() {
        sharedPreferences.edit().remove(STREAMING_TOKEN).commit();
    }
}
