/*
 * Describes one HTTP GET for a list of document requests and keeps the parsed result. The
 * constructor fixes host, path and scheme, and getServerAddress turns them into a connection that
 * does not ignore SSL errors. onResponse parses a 200 body through RequestDocument into
 * mDocumentList, which is read afterwards with getDocumentList.
 */
package team.creativethoughts.odm.serverrequest.documents;

import android.util.Log;

import com.android.net.am.util.HttpGetMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class DocumentGetMessage extends HttpGetMessage {
    String           mServer;
    String           mPagePath;
    boolean          mIsHttps;

    public enum Type{
        LIST
    }

    private Type requestType;

    /**
     * Null until a 200 body parses as a non-empty array of complete records. A failed parse, an
     * empty array or a non-200 status all leave it null.
     */
    RequestDocument[] mDocumentList;

    public DocumentGetMessage(String server, String pagePath, boolean isHttps, Type requestType) {
        this.mServer     = server;
        this.mPagePath   = pagePath;
        this.mIsHttps    = isHttps;
        this.requestType = requestType;
    }

    @Override
    protected byte[] getPostData() {
        return new byte[0];
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void onResponse(byte[] content) {
        // The body is decoded with the platform default charset. For a status other than 200,
        // nothing is stored and nothing is logged.
        if (content != null) {
            String msg = new String(content);
            if (getResponseStatusCode() != HttpURLConnection.HTTP_OK) {
                getResponseStatusCode();
            } else {
                switch (requestType){
                    case LIST:
                        mDocumentList = new RequestDocument().parse(new String(content));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public HttpServerConnection getServerAddress() {
        HttpServerConnection settingsConnection = new HttpServerConnection();
        settingsConnection.setHost(mServer);
        settingsConnection.setAppPath(mPagePath);
        settingsConnection.setIgnoreSslErrors(false);
        settingsConnection.setScheme(mIsHttps ? "https" : "http");
        return settingsConnection;
    }

    @Override
    public void send(){
        // Exceptions from sending are logged under the OD tag and not rethrown, so the list simply
        // stays null.
        try{
            super.send();
        }catch(MalformedURLException muEx){
            Log.e("OD" , "Error retrieving Browser Settings - Malformed URL : ", muEx);
        }catch(Exception e){
            Log.e("OD" , "Error retrieving Browser Settings : ", e);
        }
    }

    public RequestDocument[] getDocumentList(){
        return mDocumentList;
    }

}
