/*
 * Requests a pairing access token over HTTP on its own thread and reports the result to a
 * ModeSelectActivity. After setStartData supplies the URL, starting the thread runs httpFetch,
 * which stores the response body in mResponse, and then startSession, which reads the returncode,
 * returnstirng and accessToken elements of that XML into fields. run passes a non-empty token that
 * comes with return code 0 to startPairing and turns every other outcome into an error key for
 * multipleErrordisp.
 */
package jp.co.synenex.game.api;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;

import jp.co.synenex.game.activity.ModeSelectActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.AppConstants;

public class GCPairingCodeAPI extends Thread {
    private String mUserAgent;
    private String mStartUrl;                       //ゲームの起動先UrlName.
    private String mResponse;                       //API呼び出しの実行結果.

    /**
     * Stays 0 if the response has no returncode element, so run then decides on the access token
     * alone.
     */
    private int mReturnCode;                        //リターンコード .
    private String mReturnString;                   //リターン文字列 .

    ModeSelectActivity mParent;                    //指定画面へ制御を戻すため.

    /**
     * Set only from an accessToken element; it stays null when the response has none, which run
     * treats as session_error.
     */
    private String mAccessToken;

    public GCPairingCodeAPI(ModeSelectActivity context) {
        mUserAgent = "G-cluster Android Client";

        mParent = context;

        mStartUrl = null;
    }

    //API呼び出しに必要な情報をセットする.
    public boolean setStartData(String startUrl) {
        // The "vinabox.server" setting points the portal hosts at the stand-in server.
        mStartUrl = AppConstants.serverUrl(startUrl);

        // Always returns true; the URL is first used when httpFetch builds the request.
        return true;
    }

    //API呼び出しを行う.
    @Override
    public void run() {
        // A failure in httpFetch leaves mResponse null, so startSession also shows
        // unknown_response and returns false, and run stops there.
        httpFetch();

        if(startSession()) {

            // Code 0 with a token starts pairing; code 0 without a token, -1 or -2 gives
            // session_error; any other code, such as -75, gives unreachable_error.
            if(mReturnCode == 0) {
                if(mAccessToken != "" && mAccessToken !=null) {
                    mParent.startPairing(mAccessToken);
                } else {
                    mParent.multipleErrordisp("session_error");
                }
            } else if(mReturnCode == -1 || mReturnCode == -2) {
                mParent.multipleErrordisp("session_error");
            } else {
                mParent.multipleErrordisp("unreachable_error");
            }
        }
    }

    //API呼び出しに必要な情報をセットし、実行制御を行う.
    private void httpFetch() {
        HttpParams httpParams;

        String errmsg;                 //エラーメッセージ

        mResponse = null;

        // A new client for each fetch; its connection manager is shut down on every exit path
        // below.
        OriginalHttpClient client = new OriginalHttpClient();
        client.setAnySSL();

        httpParams = client.getParams();
        //ユーザーエージェントをセット
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, mUserAgent);
        //タイムアウト
        int timeoutConnection = 4000;  // 接続タイムアウト
        // 4000 ms for connecting and for each wait on data; a timeout inside execute becomes
        // unreachable_error, and one while reading the body becomes unknown_response.
        int timeoutSocket = 4000;      // データ取得タイムアウト
        // タイムアウト設定
         HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
         HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        //getリクエスト
        HttpGet httpGet = new HttpGet(mStartUrl);

        //レスポンス結果
        HttpResponse httpResp = null;

        try {
            // Any exception from execute, such as a timeout or a refused connection, ends the
            // fetch with unreachable_error.
            httpResp = client.execute(httpGet);
        } catch (Exception e) {
            client.getConnectionManager().shutdown();
            mParent.multipleErrordisp("unreachable_error");
            return;
        }

        // Any status other than 200 leaves mResponse null.
        if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            mParent.multipleErrordisp("unreachable_error");
            errmsg = "Launch request failed with status " + httpResp.getStatusLine().getStatusCode();
            client.getConnectionManager().shutdown();
            return ;
        } else {
            //xmlデータチェック
            try {
                mResponse = EntityUtils.toString(httpResp.getEntity());

                errmsg = mResponse;

            } catch (Exception e) {
                mParent.multipleErrordisp("unknown_response");
            }
        }
        client.getConnectionManager().shutdown();
    }

    /**
     * Meaningful only once the thread has finished; until then it holds the int default of 0.
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    /**
     * Null unless the response had an element named exactly returnstirng, the only name
     * startSession matches for this field.
     */
    public String getReturnString() {
        return mReturnString;
    }

    /**
     * Parses mResponse into mReturnCode, mReturnString and mAccessToken and returns true only when
     * parsing reached the end without an exception; before every false result it has already shown
     * unknown_response.
     */
    public boolean startSession() {
        String errmsg;

        int RETURN_CODE = 1;
        int RETURN_STRING = 2;
        int ACCESS_TOKEN = 3;

        boolean ret = false;    //戻り値
        // -1 means no element is waiting for its text; end tags reset it, so whitespace between
        // elements is skipped.
        int mode = -1;

        XmlPullParser parser = Xml.newPullParser();

        //xmlデータチェック
        if( mResponse == null ) {
            mParent.multipleErrordisp("unknown_response");
            return ret;
        }
        //文字コードチェック（FEFFから始まる場合は無視）
        if(mResponse.length() > 0 && Integer.toHexString(mResponse.charAt(0)).equals("feff")) {
            mResponse = mResponse.substring(1);
        }

        try {
            parser.setInput(new StringReader(mResponse));
        } catch (XmlPullParserException e) {
            Log.e("GCClient", "Failed to parse the server response.");
            mParent.multipleErrordisp("unknown_response");
            return ret;
        }
        try {
            int eventType = parser.getEventType();

            // For example, <returncode>-1</returncode> sets mode to 1 at the start tag, stores -1
            // from the text, and clears mode at the end tag, after which run shows session_error.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        errmsg = "Start tag " + parser.getName();

                        String tagName = parser.getName();
                        if(tagName.equals("returncode") == true)
                            mode = RETURN_CODE;
                        if(tagName.equals("returnstirng") == true)
                            mode = RETURN_STRING;
                        if(tagName.equals("accessToken") == true)
                            mode = ACCESS_TOKEN;
                        break;
                    case XmlPullParser.END_TAG:

                        errmsg = "End tag " + parser.getName();
                        mode = -1;

                        break;
                    case XmlPullParser.TEXT:

                        errmsg = "Text " + parser.getText();
                        if(mode == RETURN_CODE) {
                            // Non-numeric text throws NumberFormatException, which ends the loop
                            // in the outer catch with unknown_response and a false result.
                            mReturnCode  = Integer.parseInt(parser.getText());
                            mode = -1;
                        }
                        if(mode == RETURN_STRING) {
                            mReturnString = parser.getText();
                            mode = -1;
                        }
                        if(mode == ACCESS_TOKEN) {
                            mAccessToken = parser.getText();
                            mode = -1;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Reached only at END_DOCUMENT; it does not mean any of the three elements was
            // present.
            ret = true;
        } catch (Exception e) {
            mParent.multipleErrordisp("unknown_response");
        }

        return ret;
    }

    //呼び出し時のユーザエージェントをセットする.
    public void setUserAgent(String userAgent) {
        // Must be called before the thread starts to affect the request.
        mUserAgent = userAgent;
    }
}
