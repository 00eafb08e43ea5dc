/*
 * Robolectric tests of the Facebook screens for a practice's page: the menu opens Like Us and Rate
 * Us with the page id, and both post a message to the page wall. Like Us loads the page's like
 * plugin, shows the page's name and logo, and stores a sign-in token in shared preferences. Each
 * post is checked by reading the page feed through a second Facebook client, and a page the Graph
 * API does not know leads to a failure toast on both screens.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.fb.Like;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * The page id every screen here receives as its Facebook extra.
     */
    private static final String PAGE = "100000000000001";

    private static Intent forPage() {
        return new Intent().putExtra("intent_key_establish_fb_app_id", PAGE);
    }

    /** The page's feed, read off the main thread as a network request must be. */
    private static String feed() throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> new Facebook("reader").request(PAGE + "/feed")).get();
    }

    @Test
    public void facebookButtonsOpenLikeUsAndRateUsForThePage() {
        // The menu gets the establishment id too, but the id the two screens must receive is the
        // page id.
        ODMobilityFacebook facebook = start(ODMobilityFacebook.class, forPage().putExtra("intent_key_establish_id", 1));
        click(facebook, R.id.facebook_like_us);
        assertEquals(PAGE, follow(facebook, ODMobilityFacebookLikeUs.class).getIntent()
                .getStringExtra("intent_key_establish_fb_app_id"));
        click(facebook, R.id.facebook_btn_rate_us);
        assertEquals(PAGE, follow(facebook, ODMobilityFacebookRateMe.class).getIntent()
                .getStringExtra("intent_key_establish_fb_app_id"));
    }

    @Test
    public void likeUsSignsInAndPostsTheMessageToThePageWall() throws Exception {
        ODMobilityFacebookLikeUs likeUs = start(ODMobilityFacebookLikeUs.class, forPage());
        Like like = likeUs.findViewById(R.id.webview);
        // The web view loads the like plugin before anything else happens.
        assertTrue(shadowOf(like).getLastLoadedUrl().startsWith("https://www.facebook.com/plugins/like.php?api_key=YOUR_FACEBOOK_APP_ID"));
        waitForIdle();
        assertEquals("Lakeside Eye Care", text(likeUs, R.id.like_cover_txt));
        assertEquals(View.VISIBLE, likeUs.findViewById(R.id.like_cover_txt).getVisibility());
        ImageView logo = likeUs.findViewById(R.id.like_cover_img);
        waitForPicture(logo, 96);
        // The message field and submit button appear once the page details have loaded.
        assertEquals(View.VISIBLE, likeUs.findViewById(R.id.like_page_rate_me_edit_text).getVisibility());
        assertEquals(View.VISIBLE, likeUs.findViewById(R.id.like_page_btnSubmit).getVisibility());

        // A one-character message is refused with a toast, and the screen stays open.
        type(likeUs, R.id.like_page_rate_me_edit_text, "a");
        click(likeUs, R.id.like_page_btnSubmit);
        assertEquals("Please enter a message!", ShadowToast.getTextOfLatestToast());
        assertFalse(likeUs.isFinishing());
        // Sign-in stored a token and an expiry in milliseconds that still lies ahead.
        SharedPreferences session = likeUs.getSharedPreferences("facebook-credentials", 0);
        assertNotNull(session.getString("access_token", null));
        assertTrue(session.getLong("expires_in", 0) > System.currentTimeMillis());

        String message = "Lovely staff " + System.nanoTime();
        type(likeUs, R.id.like_page_rate_me_edit_text, message);
        click(likeUs, R.id.like_page_btnSubmit);
        waitFor(likeUs::isFinishing);
        assertEquals("Comments posted on the wall.", ShadowToast.getTextOfLatestToast());
        // The feed holds the message exactly as typed; the nanoTime suffix keeps earlier runs from
        // matching.
        assertTrue(feed().contains("\"message\":\"" + message + "\""));
    }

    @Test
    public void rateUsPostsTheStarsAndTheMessage() throws Exception {
        ODMobilityFacebookRateMe rateMe = start(ODMobilityFacebookRateMe.class, forPage());
        assertNotNull(rateMe.getSharedPreferences("facebook-credentials", 0).getString("access_token", null));
        ((RatingBar) rateMe.findViewById(R.id.ratingBar)).setRating(4);
        type(rateMe, R.id.rate_me_edit_text, "b");
        click(rateMe, R.id.btnSubmit);
        assertEquals("Please enter a message!", ShadowToast.getTextOfLatestToast());

        String message = "Great exam " + System.nanoTime();
        type(rateMe, R.id.rate_me_edit_text, message);
        click(rateMe, R.id.btnSubmit);
        waitFor(rateMe::isFinishing);
        assertEquals("Ratings submitted successfully.", ShadowToast.getTextOfLatestToast());
        // The rating line and the message are joined by a line break, which the feed's JSON shows
        // escaped as \n.
        assertTrue(feed().contains("\"message\":\"Just gave you a rating of 4.0 Stars!\\n" + message + "\""));
    }

    @Test
    public void aPostThatTheGraphRefusesIsReportedAsFailed() {
        // The graph has no page of that id, and its error reply names no post.
        Intent gone = new Intent().putExtra("intent_key_establish_fb_app_id", "100000000000009");
        ODMobilityFacebookLikeUs likeUs = start(ODMobilityFacebookLikeUs.class, gone);
        waitForIdle();
        type(likeUs, R.id.like_page_rate_me_edit_text, "Lovely staff");
        click(likeUs, R.id.like_page_btnSubmit);
        waitFor(likeUs::isFinishing);
        // Like Us and Rate Us each report the failure with their own toast and then finish.
        assertEquals("Failed to post comments!", ShadowToast.getTextOfLatestToast());

        ODMobilityFacebookRateMe rateMe = start(ODMobilityFacebookRateMe.class, gone);
        type(rateMe, R.id.rate_me_edit_text, "Great exam");
        click(rateMe, R.id.btnSubmit);
        waitFor(rateMe::isFinishing);
        assertEquals("Failed to submit the ratings!", ShadowToast.getTextOfLatestToast());
    }
}
