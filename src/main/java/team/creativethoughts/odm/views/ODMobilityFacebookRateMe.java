/*
 * Lets the user pick a star rating, type a message and post both to a page's feed. onCreate builds
 * the Facebook object, loads any saved token and wires the views, then getAccessToken starts an
 * authorization dialog at once, whose success stores the new token. A click posts if the session
 * is valid, or logs in through LoginDialogListener, which posts as soon as login completes.
 * Credentials use the same private preferences file and keys as the like screen, and once a post
 * is sent the screen closes whatever the result.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityFacebookRateMe extends Activity implements Utils {

    private RatingBar mRatingBar;
    private Button mBtnSubmit;
    private static final String[] PERMISSIONS = new String[] { "publish_stream" };
    private static final String KEY = "facebook-credentials";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private Facebook mFacebook;
    private EditText mEditText;
    private String mFanPageId;
    /**
     * Static, yet set again in each onCreate before the Facebook object is built from it.
     */
    private static String APP_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFanPageId = getIntent().getStringExtra("intent_key_establish_fb_app_id");
        setContentView(R.layout.rate_me);
        APP_ID = "YOUR_FACEBOOK_APP_ID";
        mFacebook = new Facebook(APP_ID);
        // Any saved token is loaded before the click handler can test the session; the returned
        // check is ignored here.
        restoreCredentials(mFacebook);
        addListenerOnRatingBar();
        addListenerOnButton();
        // Runs after the views are wired and asks for authorization right away, whatever
        // restoreCredentials found.
        getAccessToken();
    }

    public void addListenerOnRatingBar() {
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        // mEditText is looked up only here, so postToWall relies on this method having run first,
        // as onCreate ensures.
        mEditText = (EditText) findViewById(R.id.rate_me_edit_text);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
            }
        });
    }

    public void addListenerOnButton() {
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // No flag is needed, because LoginDialogListener here always posts after a
                // successful login.
                if (!mFacebook.isSessionValid()) {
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

    private void getAccessToken() {
        // PASS YOUR PERMISION IN STRING ARRAY
        String[] permissions = { "offline_access", "publish_stream", "email" };
        // Error and cancel do nothing, so the screen stays open; only success stores the token
        // through save.
        mFacebook.authorize(this, permissions, new Facebook.DialogListener() {

            @Override
            public void onFacebookError(final FacebookError e) {
            }

            @Override
            public void onError(final DialogError e) {
            }

            @Override
            public void onComplete(final Bundle values) {
                String token = mFacebook.getAccessToken();
                save(token);
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Writes the token and its expiry under TOKEN and EXPIRES, where restoreCredentials reads them.
     */
    private void save(final String token) {
        // USE PREFRENCE TO STORE TOKEN
        getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(TOKEN, token)
                .putLong(EXPIRES, mFacebook.getAccessExpires()).commit();
    }

    public void postToWall() {
        String message = mEditText.getText().toString();
        // Messages under two characters are refused: "a" only gets the prompt, "ok" is posted.
        if (message != null && message.length() > 1) {
            // String.valueOf on the float gives e.g. "3.5", so the post reads "Just gave you a
            // rating of 3.5 Stars!", a new line, then the typed text; a whole rating shows as
            // "4.0".
            String rating = String.valueOf(mRatingBar.getRating());
            final Bundle parameters = new Bundle();
            parameters.putString("message", "Just gave you a rating of " + rating + " Stars!\n" + message);
            parameters.putString("description", "topic share");
            parameters.putString("to", mFanPageId);
            // The requests block on the network, so they run on their own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result;
                    try {
                        // Fetches the logged-in user first; an exception thrown here skips the
                        // post via the catch block.
                        mFacebook.request("me");
                        String response = mFacebook.request(mFanPageId + "/feed", parameters, "POST");
                        JSONObject json = new JSONObject(response);
                        // Success means the reply names the new post's id; an error reply has none.
                        // A reply that is not JSON throws at the parse above and lands in the catch
                        // block.
                        if (json.has("id")) {
                            result = "Ratings submitted successfully.";
                        } else {
                            result = "Failed to submit the ratings!";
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
     * Simple Toast
     * 
     * @param text
     *            the text to show
     */
    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same file and keys as save and restoreCredentials; returns commit's result, false if the
     * write failed.
     */
    public boolean saveCredentials(final Facebook facebook) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, facebook.getAccessToken());
        editor.putLong(EXPIRES, facebook.getAccessExpires());
        return editor.commit();
    }

    /**
     * With nothing stored the token is null and the expiry 0; the returned session check reports
     * whether the restored token is usable.
     */
    public boolean restoreCredentials(final Facebook facebook) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
        return facebook.isSessionValid();
    }

    /**
     * Unlike the like screen's listener, success here always posts; a failed or cancelled login
     * closes the screen with a toast.
     */
    class LoginDialogListener implements Facebook.DialogListener {

        @Override
        public void onComplete(final Bundle values) {
            saveCredentials(mFacebook);
            postToWall();
        }

        @Override
        public void onFacebookError(final FacebookError error) {
            showToast("Authentication with Facebook failed!");
            finish();
        }

        @Override
        public void onError(final DialogError error) {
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
