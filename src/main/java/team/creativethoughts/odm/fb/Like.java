/*
 * A WebView that shows the Facebook Like button for one URI and makes the user sign in before a
 * tap reaches it. Callers set the application key and the URI, then call load, which restores the
 * saved token and expiry from default preferences and loads the plugin page. A touch without a
 * valid session opens the authorization dialog instead; on success the token is saved, the page
 * reloads and the shared client clicks the button once loading ends. The initializing flag blocks
 * further dialogs while one is pending.
 */
package team.creativethoughts.odm.fb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.net.URLEncoder;

public class Like extends WebView {

    private ProgressDialog mProgressDialog;
    private Facebook facebook = null;
    private String uri = "";
    /**
     * True while an authorization dialog is pending; touches are ignored until a dialog callback
     * or a window focus change clears it.
     */
    private boolean initializing = false;
    /**
     * The same instance is installed on the view, so onComplete can arm the automatic click for
     * the next page load.
     */
    private WebViewClient client = new WebViewClient();
    private Activity activity = null;

    public Like(Context ctx) {
        // The view is built on the application context, while initialize keeps the passed context
        // as the Activity used for preferences and authorize.
        super(ctx.getApplicationContext());
        this.initialize(ctx);
    }


    public Like(Context ctx, AttributeSet attrs) {
        super(ctx.getApplicationContext(), attrs);
        this.initialize(ctx);
    }

    public Like(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx.getApplicationContext(), attrs, defStyle);
        this.initialize(ctx);
    }

    public Like setApplicationKey(String applicationKey) {
        facebook = new Facebook(applicationKey);
        return this;
    }

    public Like setUriToLike(String uri) {
        this.uri = uri;
        return this;
    }

    public void load() {
        // Nothing loads until setApplicationKey has run and the URI is non-empty.
        if (facebook != null && uri.length() > 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String access_token = prefs.getString("access_token", null);
            // Zero means no expiry was stored, so the Facebook object keeps its own value.
            long expires = prefs.getLong("access_expires", 0);
            if (access_token != null) {
                facebook.setAccessToken(access_token);
            }
            if (expires != 0) {
                facebook.setAccessExpires(expires);
            }
            loadForLikeUrl();
        }
    }

    private void initialize(Context ctx) throws IllegalArgumentException {
        // Anything other than an Activity, including null, throws, because authorization and
        // preference lookups need it.
        if (ctx != null && ctx instanceof Activity) {
            this.activity = (Activity) ctx;
        } else {
            throw new IllegalArgumentException("You must use Activity as FacebookLike context");
        }

        // Fully transparent, so the button sits on whatever is behind the view.
        this.setBackgroundColor(0x00000000);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);
        this.setWebViewClient(client);

    }

    public void loadForLikeUrl() {
        // The URI is URL-encoded into href; facebook must already be set, otherwise the getAppId
        // call throws a NullPointerException.
        this.loadUrl("https://www.facebook.com/plugins/like.php?" +
                "api_key=" + facebook.getAppId() +
                "&extended_social_context=false" +
                "&font=arial" +
                "&layout=button_count" +
                "&locale=en_US" +
                "&node_type=link" +
                "&sdk=joey" +
                "&send=false" +
                "&show_faces=false" +
                "&width=450" +
                "&href=" + URLEncoder.encode(uri));

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any focus change clears the busy flag, so touches are not blocked if no dialog callback
        // ever runs.
        initializing = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initializing) {
            // Without a valid session, the touch starts login and is not passed on to the page.
            if (!facebook.isSessionValid()) {
                initializing = true;
                // No extra permissions are requested, and the dialog form of authorization is
                // forced.
                facebook.authorize(activity, new String[]{}, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {

                    @Override
                    public void onFacebookError(FacebookError e) {
                        initializing = false;
                    }

                    @Override
                    public void onError(DialogError e) {
                        initializing = false;
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stored under the same keys load reads, so later views start out signed
                        // in.
                        editor.putString("access_token", facebook.getAccessToken());
                        editor.putLong("access_expires", facebook.getAccessExpires());
                        editor.commit();

                        // Arms a single click after the reload, so the user's first tap still
                        // takes effect.
                        client.setClickAfterLoad(true);
                        loadForLikeUrl();

                        initializing = false;

                    }

                    @Override
                    public void onCancel() {
                        initializing = false;
                    }
                });
                return false;
            } else {
                return super.onTouchEvent(event);
            }
        }
        // Touches made while authorization is pending are dropped.
        return false;
    }


}
