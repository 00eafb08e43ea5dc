package team.creativethoughts.odm.serverrequest.documentsrequest;

import android.util.Log;

import com.android.net.am.util.HttpPostMessage;
import com.android.net.am.util.HttpServerConnection;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import team.creativethoughts.odm.serverrequest.documents.RequestDocument;

/**
 * Posts a document request as JSON.
 */
public class DocumentRequestPostMessage extends HttpPostMessage {
	/**
	 * The server address
	 */
	String mServer;

	/**
	 * The page path
	 */
	String mPagePath;

	/**
	 * Is HTTPS.
	 */
	boolean mIsHttps;


	/**
	 * Requesting Document
	 */
	RequestDocument mDocument;

	/**
	 * @param server   the server address
	 * @param pagePath the page path
	 * @param isHttps  Is HTTPS
	 * @param document the requested document
	 */
	public DocumentRequestPostMessage(String server, String pagePath, boolean isHttps,RequestDocument document) {
		// Stored as given; the host, path and scheme are read only when getServerAddress builds
		// the connection.
		mServer = server;
		mPagePath = pagePath;
		mIsHttps = isHttps;
		mDocument = document;


	}

	@Override
	public void onResponse(byte[] data) {
		if(data != null) {
			if(getResponseStatusCode()==200){

			}
		}
		else {
			//failed.
		}
	}

	/**
	 * Get the server address in order to post
	 *
	 * @return HttpServerConnection
	 */
	@Override
	public HttpServerConnection getServerAddress() 
	{
		HttpServerConnection serverConn = new HttpServerConnection();
		serverConn.setHost(mServer);
		serverConn.setAppPath(mPagePath);
		// Certificate errors are not ignored, so an HTTPS request to a server with an invalid
		// certificate fails.
		serverConn.setIgnoreSslErrors(false);
		serverConn.setScheme(mIsHttps ? "https" : "http");
		return serverConn;
	}

	@Override
	public void send()
	{
		// Any exception from the base send is logged and not rethrown, so callers are never told
		// of a failure.
		try
		{
			super.send();
		}
		catch (MalformedURLException e)
		{
			Log.e("OD", "Error retrieving Browser Settings - Malformed URL : ", e);
		}
		catch (Exception e)
		{
			Log.e("OD", "Error retrieving Browser Settings : ", e);
		}
	}

	/**
	 * The body is the document's JSON text in the platform default charset. If building the JSON
	 * fails, an empty array is returned, never null.
	 */
	@Override
	public byte[] getPostData() {
		JSONObject jsonObject = null;
		try {

			// mDocument must be non-null; a null document throws NullPointerException, which this
			// catch does not handle.
			jsonObject = mDocument.getJSONObject();

			Log.d("ODMobility", "PostData: "+ jsonObject.toString());

			return jsonObject.toString().getBytes();

		} catch (JSONException je) {

			Log.e("Failed to build the custom event payload." , ""+je);
		}
		return new byte[0];
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

}
