/*
 * Stand-in for com.facebook.android.Facebook of the old Facebook Android SDK, which no registry
 * serves; Facebook's sign-in and Graph API are a service that is not rebuilt here. Signing in
 * completes at once with a local session, and requests are answered from an in-memory graph
 * shared by all instances: GET of a node or of a node's feed, POST to a node's feed, which
 * stores the post and answers its new id. A node that nobody made answers a Graph error, and so
 * does a post to it; each error, like the Graph's, carries an fbtrace_id. A request stands for a
 * network call, so on the main thread it throws as Android does. The graph starts with the pages
 * of the two practices of stubs/api/data.json.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    public static final int FORCE_DIALOG_AUTH = -1;
    private static final long SESSION_LENGTH = 60 * 60 * 1000L;
    private static final Map<String, JSONObject> GRAPH = new HashMap<String, JSONObject>();
    private static int sLastId = 0;

    static {
        try {
            page("100000000000001", "Lakeside Eye Care");
            page("100000000000002", "Hillcrest Vision Center");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        authorize(activity, permissions, FORCE_DIALOG_AUTH, listener);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        synchronized (GRAPH) {
            mAccessToken = "local-" + (++sLastId);
        }
        mAccessExpires = System.currentTimeMillis() + SESSION_LENGTH;
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
        listener.onComplete(values);
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle parameters, String httpMethod)
            throws MalformedURLException, IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        String[] path = graphPath.split("/");
        try {
            synchronized (GRAPH) {
                if (path.length == 1 && "GET".equals(httpMethod)) {
                    return GRAPH.containsKey(path[0]) ? GRAPH.get(path[0]).toString() : error("Unknown node " + path[0]);
                }
                if (path.length == 2 && "feed".equals(path[1])) {
                    if (!"GET".equals(httpMethod) && !GRAPH.containsKey(path[0])) {
                        return error("Unsupported post request. Object with ID '" + path[0] + "' does not exist");
                    }
                    JSONArray feed = node(path[0]).getJSONArray("feed");
                    if ("GET".equals(httpMethod)) {
                        return new JSONObject().put("data", feed).toString();
                    }
                    if (!isSessionValid()) {
                        return error("An active access token is required");
                    }
                    JSONObject post = new JSONObject().put("id", path[0] + "_" + (++sLastId));
                    for (String key : parameters.keySet()) {
                        post.put(key, parameters.getString(key));
                    }
                    feed.put(post);
                    return new JSONObject().put("id", post.getString("id")).toString();
                }
            }
            return error("Unsupported " + httpMethod + " request: " + graphPath);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The node of that id, made with an empty feed when the graph has none yet. */
    private static JSONObject node(String id) throws JSONException {
        if (!GRAPH.containsKey(id)) {
            GRAPH.put(id, new JSONObject().put("id", id).put("feed", new JSONArray()));
        }
        return GRAPH.get(id);
    }

    private static void page(String id, String name) throws JSONException {
        node(id).put("name", name).put("cover",
                new JSONObject().put("source", "http://images.example/timeline_cover.jpg"));
    }

    private static String error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message)
                .put("fbtrace_id", "local-" + (++sLastId))).toString();
    }
}
