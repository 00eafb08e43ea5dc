/*
 * Shows a page's cover, logo and name, an embedded like control, and a box for posting a message
 * to the page's feed. onCreate puts fixed pictures in place and, when the network check passes,
 * starts RequestTimeLineImage. That task looks up the page's name and cover off the main thread,
 * then reveals the text box and submit button. The Facebook object is created inside that lookup,
 * and the button that uses it stays hidden until the lookup finishes. A click posts at once if the
 * session is valid, or logs in first through LoginDialogListener, with fromPost telling it to post
 * afterwards; once a post is sent the screen closes whatever the result.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.fb.Like;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityFacebookLikeUs extends Activity implements Utils {

    /**
     * Page id from the launching intent; it builds the logo address, the graph lookup and the feed
     * path the message goes to.
     */
    private String mFanPageId;
    /**
     * Created only inside getTimeLineImage on the lookup task's thread, so it stays null until
     * that task has run.
     */
    private Facebook mFacebook;
    private TextView mNameTextView;
    /**
     * Filled by getTimeLineImage from the page's JSON; stays null if the lookup fails before
     * reaching it.
     */
    private String mTimeName;
    private ProgressDialog mProgressDialog;
    private AsyncTask<String, String, Void> mTask;
    private ImageView mTimeLine;
    /**
     * Cover picture address from the page's JSON; stays null when the page has none or the lookup
     * fails.
     */
    private String mTimeLineLink;
    private String mCoverLogoLink;
    private Drawable mPlaceHolder;
    private DrawableBackgroundDownloader mLazyLoad;
    private ImageView mTimeLineLogo;
    private Like mLikeBtn;
    private EditText mEditText;
    private Button mBtnSubmit;
    /**
     * Set only when a click needed a login first, so the login listener knows to post; reset after
     * posting.
     */
    private boolean fromPost = false;
    private static final String[] PERMISSIONS = new String[] { "publish_stream" };
    private static final String SUFFIX = "/picture?type=normal";
    private static final String PREFIX = "http://graph.facebook.com/";
    /**
     * Preferences file and keys; the rate screen uses the same strings, so a token saved here is
     * what it restores.
     */
    private static final String KEY = "facebook-credentials";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFanPageId = getIntent().getStringExtra("intent_key_establish_fb_app_id");
        setContentView(R.layout.like_us);
        // Without a connection the lookup task never starts, so mFacebook stays null and the text
        // box and submit button stay hidden.
        if (NetConnectivityCheck.checkNet(getApplicationContext(), this)) {
            mTask = new RequestTimeLineImage().execute("", "");
        }
        mCoverLogoLink = PREFIX + mFanPageId + SUFFIX;
        mNameTextView = (TextView) findViewById(R.id.like_cover_txt);
        // Name and logo stay hidden until the lookup task's onPostExecute reveals them.
        mNameTextView.setVisibility(View.INVISIBLE);
        mTimeLineLogo = (ImageView) findViewById(R.id.like_cover_img);
        mTimeLineLogo.setVisibility(View.INVISIBLE);
        // little like button
        Like like = (Like) findViewById(R.id.webview);
        // Configures the embedded like control with an app key and the page address; the setters
        // chain, so load runs last.
        like.setApplicationKey("YOUR_FACEBOOK_APP_ID")
                .setUriToLike("http://www.facebook.com/pages/Sample-Page/000000000000000?fref=ts")
                .load();
        // facebook time line
        mTimeLine = (ImageView) findViewById(R.id.fb_time_line);
        mPlaceHolder = getResources().getDrawable(R.drawable.facebookrateus);
        mLazyLoad = new DrawableBackgroundDownloader();
        if (mLazyLoad != null) {
            // Loads a fixed cover picture and the logo right away, before the lookup returns; the
            // logo is loaded again after it.
            mLazyLoad.loadDrawable(
                    "http://images.example/timeline_cover.jpg", mTimeLine,
                    null);
            mLazyLoad.loadDrawable(mCoverLogoLink, mTimeLineLogo, null);
        }
        mEditText = (EditText) findViewById(R.id.like_page_rate_me_edit_text);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard tied to the text box's window before the box itself is hidden.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.setVisibility(View.INVISIBLE);
        addListenerOnButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list that is still loading is dropped with the screen, and so is its dialog.
        if (mTask != null) mTask.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    public void addListenerOnButton() {
        mBtnSubmit = (Button) findViewById(R.id.like_page_btnSubmit);
        // Hidden until onPostExecute shows it, so by the time it can be clicked getTimeLineImage
        // has already created mFacebook.
        mBtnSubmit.setVisibility(View.INVISIBLE);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no valid session the click logs in first, and fromPost makes
                // LoginDialogListener post once login completes.
                if (!mFacebook.isSessionValid()) {
                    fromPost = true;
                    loginAndPostToWall();
                } else {
                    postToWall();
                }
            }
        });
    }

    public void loginAndPostToWall() {
        mFacebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
    }

    /**
     * Posts the typed text to the page's feed off the main thread. The screen closes afterwards
     * whether or not the post succeeded.
     */
    public void postToWall() {
        String message = mEditText.getText().toString();
        // Messages under two characters are refused: "a" has length 1 and only gets the prompt,
        // while "ok" is posted.
        if (message != null && message.length() > 1) {
            final Bundle parameters = new Bundle();
            parameters.putString("message", "" + message);
            parameters.putString("description", "topic share");
            // The page id goes in "to" and also forms the request path below, e.g. "12345/feed".
            parameters.putString("to", mFanPageId);
            // The requests block on the network, so they run on their own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result;
                    try {
                        // Fetches the logged-in user first; its reply is not used, but an
                        // exception thrown here skips the post via the catch block.
                        mFacebook.request("me");
                        String response = mFacebook.request(mFanPageId + "/feed", parameters, "POST");
                        // A reply that is not JSON throws and ends in the catch block.
                        JSONObject json = new JSONObject(response);
                        // Success means the reply names the new post's id; an error reply has none.
                        if (json.has("id")) {
                            result = "Comments posted on the wall.";
                        } else {
                            result = "Failed to post comments!";
                        }
                    } catch (Exception e) {
                        // Any exception, from the network or from parsing, gives this message
                        // instead of the two above.
                        result = "Failed to post to wall!";
                        e.printStackTrace();
                    }
                    final String text = result;
                    // The outcome is shown, and the screen closed, on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(text);
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            showToast("Please enter a message!");
        }
    }

    /**
     * Stores the current token and expiry in private preferences; returns commit's result, false
     * if the write failed.
     */
    public boolean saveCredentials(Facebook facebook) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, facebook.getAccessToken());
        editor.putLong(EXPIRES, facebook.getAccessExpires());
        return editor.commit();
    }

    /**
     * Loads the stored token and expiry into facebook; with nothing stored the token is null and
     * the expiry 0, and the returned session check reports whether the restored token is usable.
     */
    public boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
        return facebook.isSessionValid();
    }

    /**
     * Simple Toast
     * 
     * @param text
     *            the text to show
     */
    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void likeThePage() {
    }

    /**
     * Runs on the lookup task's background thread, so it only fills fields and leaves all view
     * work to onPostExecute.
     */
    private void getTimeLineImage() {
        String response;
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        if (null != mFacebook) {
            try {
                // Requests the page's graph object by id; the reply is expected to carry "name"
                // and a "cover" object with "source".
                response = mFacebook.request(mFanPageId);
                JSONObject json = new JSONObject(response);
                if (null != json) {
                    mTimeName = json.getString("name");
                    // If the page has no cover, the JSONException here leaves mTimeName set but
                    // mTimeLineLink null, so the name is shown and the fixed picture stays.
                    mTimeLineLink = json.getJSONObject("cover").getString("source");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a blocking dialog, runs getTimeLineImage in the background, then reveals the views and
     * dismisses the dialog; the two execute arguments are ignored.
     */
    private class RequestTimeLineImage extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String progess = getResources().getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityFacebookLikeUs.this, "", progess);
            // Not cancelable, so the user waits until onPostExecute or onDestroy dismisses it.
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            getTimeLineImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The name is shown only when the lookup found one; the logo, text box and button are
            // shown even if the lookup failed.
            if (null != mNameTextView && null != mTimeName) {
                mNameTextView.setText(mTimeName);
                mNameTextView.setVisibility(View.VISIBLE);
            }

            if (null != mTimeLineLogo) {
                mTimeLineLogo.setVisibility(View.VISIBLE);
            }

            if (null != mLazyLoad) {
                mLazyLoad.loadDrawable(mCoverLogoLink, mTimeLineLogo, null);
                // The page's own cover, when the lookup found one, replaces the fixed picture.
                if (null != mTimeLineLink) {
                    mLazyLoad.loadDrawable(mTimeLineLink, mTimeLine, null);
                }
            }

            if (null != mEditText) {
                mEditText.setVisibility(View.VISIBLE);
            }
            if (null != mBtnSubmit) {
                mBtnSubmit.setVisibility(View.VISIBLE);
            }
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

        }
    }

    /**
     * Handles the login dialog a click starts: success saves the credentials and posts if the
     * click asked for it, while an error or cancel closes the screen with a toast.
     */
    class LoginDialogListener implements Facebook.DialogListener {

        @Override
        public void onComplete(Bundle values) {
            saveCredentials(mFacebook);
            if (fromPost) {
                postToWall();
                // Reset after postToWall returns; the post itself carries on in its own thread.
                fromPost = false;
            }
        }

        @Override
        public void onFacebookError(FacebookError error) {
            showToast("Authentication with Facebook failed!");
            finish();
        }

        @Override
        public void onError(DialogError error) {
            showToast("Authentication with Facebook failed!");
            finish();
        }

        @Override
        public void onCancel() {
            showToast("Authentication with Facebook cancelled!");
            finish();
        }
    }

}
