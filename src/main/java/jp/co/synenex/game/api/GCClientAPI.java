/*
 * Fetches a launch response over HTTP on its own thread, reads the game server host, port,
 * security token and return code out of its XML, and hands the outcome back to a
 * ModeSelectActivity. A caller sets the URL with setStartData and then starts the thread. run
 * calls httpFetch, which leaves the body in mResponse, and then startSession, which parses
 * mResponse into the result fields. run then either passes host, port and token to startclient or
 * reports an error key through multipleErrordisp. The result fields are public, so the parsed
 * values can also be read after the thread finishes.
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

//Gclient APIを呼び出す.
public class GCClientAPI extends Thread {
    private String mUserAgent;
    private String mStartUrl;                       //ゲームの起動先UrlName.
    private int mPlayMode;                          //プレイモード.
    private String mResponse;                       //API呼び出しの実行結果.
    /**
     * Stays at the int default of 0 when the response has no returncode element, so run then
     * judges success by host, port and token alone.
     */
    public int mReturnCode;                         //リターンコード .
    public String mReturnMsg;                       //リターンメッセージ.
    private String mScheme;                         //通信プロトコル.
    public String mGameserverHost;                  //ゲームサーバー のホスト名.
    public int mGameserverPort;                     //ゲームサーバー のポート .
    public String mSecurityToken;                   //ゲームサーバーと接続し、認証・認可を実施する際に必要.
    public String mErrorCode;                       //エラーコード.

    /**
     * Every callback from run, httpFetch and startSession goes through this reference, and those
     * calls are made on this worker thread, not on the thread that created the object.
     */
    ModeSelectActivity mParent;                   //指定画面へ制御を戻すため.

    public GCClientAPI(ModeSelectActivity context) {
        // Default agent; setUserAgent can replace it only before the thread starts, because
        // httpFetch reads it once when it builds the request.
        mUserAgent = "G-cluster Android Client";

        mParent = context;

        mPlayMode = 0;
        mStartUrl = null;
        mGameserverHost = null;
        mGameserverPort = 0;
        mSecurityToken = null;
        mErrorCode = null;
    }

    //API呼び出しに必要な情報をセットする.
    public boolean setStartData(String startUrl) {
        // The "vinabox.server" setting points the portal hosts at the stand-in server.
        mStartUrl = AppConstants.serverUrl(startUrl);

        // Always returns true; the URL is not used until httpFetch builds the GET request.
        return true;
    }

    //API呼び出しを行う.
    @Override
    public void run() {
        // httpFetch reports its own failures but does not stop run; after a failure mResponse is
        // still null, so startSession shows unknown_response as well and returns false, and
        // nothing further happens.
        httpFetch();

        // A false result means startSession has already shown an error, so run does nothing more.
        if(startSession()) {

            // Any nonzero code is an error whatever the host or token: -75 maps to portal_error,
            // -28, -49, -76 and -100 map to unreachable_error, and every other value maps to
            // unknown_response.
            if(mReturnCode != 0) {
                if(mReturnCode == -75) {
                    mParent.multipleErrordisp("portal_error");
                } else if(mReturnCode == -28 || mReturnCode == -49 || mReturnCode == -76 || mReturnCode == -100) {
                    mParent.multipleErrordisp("unreachable_error");
                } else {
                    mParent.multipleErrordisp("unknown_response");
                }
            } else {
                // With code 0 the server must also have sent a host, a port other than 0 and a
                // token; for example, returncode 0 with no port element leaves mGameserverPort at
                // 0 and is shown as unknown_response.
                if(mGameserverHost == null || mGameserverHost == "" || mGameserverPort == 0 || mSecurityToken == null || mSecurityToken == "" ) {
                    mParent.multipleErrordisp("unknown_response");
                } else {
                    String host  = mGameserverHost;        //ゲームサーバー のホスト名.
                    int port  = mGameserverPort;           //ゲームサーバー のポート .
                    String token = mSecurityToken;         //セキュリティトークン.

                    mParent.startclient(host,port,token);
                }
            }
        }
    }

    //API呼び出しに必要な情報をセットし、実行制御を行う.
    private void httpFetch() {
        HttpParams httpParams;

        String errmsg;                 //エラーメッセージ

        mResponse = null;

        // Each fetch builds its own client, and its connection manager is shut down on every exit
        // path below.
        OriginalHttpClient client = new OriginalHttpClient();
        client.setAnySSL();

        httpParams = client.getParams();
        //ユーザーエージェントをセット
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, mUserAgent);
        //タイムアウト
        int timeoutConnection = 4000;  // 接続タイムアウト
        // Both limits are 4000 ms, one for connecting and one for each wait for data; a stall
        // during execute is reported as unreachable_error, and a stall while reading the body is
        // reported as unknown_response.
        int timeoutSocket = 4000;      // データ取得タイムアウト
        // タイムアウト設定
         HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
         HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        //getリクエスト
        HttpGet httpGet = new HttpGet(mStartUrl);

        //レスポンス結果
        HttpResponse httpResp = null;

        try {
            // Any exception here, such as a timeout, an unknown host or a refused connection, ends
            // the fetch with unreachable_error.
            httpResp = client.execute(httpGet);
        } catch (Exception e) {
            mParent.multipleErrordisp("unreachable_error");
            client.getConnectionManager().shutdown();
            return;
        }

        // Only status 200 is accepted; any other status, such as 404 or 500, leaves mResponse
        // null.
        if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            mParent.multipleErrordisp("unreachable_error");
            errmsg = "Launch request failed with status " + httpResp.getStatusLine().getStatusCode();
            client.getConnectionManager().shutdown();
            return ;
        } else {
            //xmlデータチェック
            try {
                // The body is decoded with the charset the entity declares, or ISO-8859-1 when it
                // declares none.
                mResponse = EntityUtils.toString(httpResp.getEntity());

                errmsg = mResponse;

            } catch (Exception e) {
                mParent.multipleErrordisp("unknown_response");
            }
        }
        client.getConnectionManager().shutdown();


    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Parses mResponse into the host, port, token, return code and return message fields, and
     * returns true only if parsing reached the end without an exception. It shows unknown_response
     * itself before every false result, so the caller acts only on true.
     */
    public boolean startSession() {
        String errmsg;

        int PORTAL_IP   = 1;
        int PORTAL_PORT = 2;
        int PORTAL_TOKEN = 3;
        // IP, PORT and MOBILE_TOKEN share the values 1, 2 and 3 with the PORTAL_ constants. As a
        // result, ip fills the same field as portalIp, port the same as portalPort, and
        // securityToken the same as portalToken, and when both forms appear, the later one wins.
        int IP       = 1;
        int PORT       = 2;
        int MOBILE_TOKEN = 3;
        int RETURN_CODE = 4;
        int RETURN_STRING = 5;

        boolean ret = false;    //戻り値
        // -1 means no tag is waiting for text. mode is cleared when text is stored and at
        // end tags.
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

            // For example, with <port>8080</port> the START_TAG sets mode to 2, the TEXT stores
            // 8080 in mGameserverPort, and the END_TAG clears mode, so whitespace between elements
            // is never stored.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        errmsg = "Start tag " + parser.getName();

                        String tagName = parser.getName();
                        // Names are matched exactly and case-sensitively; an unknown element
                        // leaves mode as it was, so text directly inside it can still fill the
                        // field of an enclosing element.
                        if(tagName.equals("portalIp") == true)
                            mode = PORTAL_IP;
                        if(tagName.equals("portalPort") == true)
                            mode = PORTAL_PORT;
                        if(tagName.equals("portalToken") == true)
                            mode = PORTAL_TOKEN;
                        if(tagName.equals("ip") == true)
                            mode = IP;
                        if(tagName.equals("port") == true)
                            mode = PORT;
                        if(tagName.equals("securityToken") == true)
                            mode = MOBILE_TOKEN;
                        if(tagName.equals("returncode") == true)
                            mode = RETURN_CODE;
                        if(tagName.equals("returnstring") == true)
                            mode = RETURN_STRING;
                        break;
                    case XmlPullParser.END_TAG:

                        errmsg = "End tag " + parser.getName();
                        mode = -1;

                        break;
                    case XmlPullParser.TEXT:

                        errmsg = "Text " + parser.getText();
                        //ホスト名(portalIp / ip)
                        if(mode == PORTAL_IP) {
                            mGameserverHost  = parser.getText();
                            mode = -1;
                        }
                        //ポート(portalPort / port)
                        if(mode == PORTAL_PORT) {
                            // Non-numeric port text throws NumberFormatException, which the outer
                            // catch turns into unknown_response and a false result; fields set
                            // earlier in the document keep their values.
                            mGameserverPort = Integer.parseInt(parser.getText());
                            mode = -1;
                        }
                        //トークン(portalToken / securityToken)
                        if(mode == PORTAL_TOKEN) {
                            mSecurityToken = parser.getText();
                            mode = -1;
                        }
                        if(mode == RETURN_CODE) {
                            mReturnCode = Integer.parseInt(parser.getText());
                            mode = -1;
                        }
                        if(mode == RETURN_STRING) {
                            mReturnMsg = parser.getText();
                            mode = -1;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // True only says the parser reached END_DOCUMENT without an exception, not that any
            // field was found.
            ret = true;
        } catch (Exception e) {
            mParent.multipleErrordisp("unknown_response");
        }

        return ret;
    }

    //呼び出し時のユーザエージェントをセットする.
    public void setUserAgent(String userAgent) {
        // Has effect only before the thread starts, since httpFetch reads mUserAgent once.
        mUserAgent = userAgent;
    }

}
