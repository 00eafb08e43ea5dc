/*
 * Robolectric tests for the news screen, the eye-health links, the in-app web page and the
 * behaviour with no network. Each test starts a screen through the Screens helpers and then checks
 * its lists, the intents it starts and the dialogs it shows. The list counts and texts expected
 * here come from the data served for establishment 1.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class NewsAndWebTest {

    @Test
    public void newsAndPromotionsAreSplitAndOpenTheirDetails() {
        // The establishment id picks whose items load. For establishment 1 the news and promotions
        // must land in their own lists: two news rows and one promotion.
        ODMobilityNewsAndMore news = start(ODMobilityNewsAndMore.class, new Intent().putExtra("intent_key_establish_id", 1));
        // The adapters are filled only once loading has finished, so the counts below are read
        // after waiting.
        waitForIdle();
        ListView newsRows = news.findViewById(R.id.news_list_view);
        ListView promotionRows = news.findViewById(R.id.promotions_list_view);
        assertEquals(2, newsRows.getAdapter().getCount());
        assertEquals(1, promotionRows.getAdapter().getCount());
        View promotion = promotionRows.getAdapter().getView(0, null, promotionRows);
        assertEquals("20% off sunglasses\n", texts(promotion));
        ImageView picture = promotion.findViewById(R.id.news_icon);
        waitForPicture(picture, 96);

        // The second news row (index 1) must open the details screen with that row's title and
        // body. follow returns the screen that was started.
        shadowOf(newsRows).performItemClick(1);
        ODMobilityNewsDetails details = follow(news, ODMobilityNewsDetails.class);
        assertEquals("Dry eye clinic", text(details, R.id.our_news_details_title));
        assertEquals("Ask us about our new dry eye treatments.", text(details, R.id.our_news_details_details));
        // A promotion row opens the same details screen as a news row. Here only the title extra
        // it receives is checked.
        shadowOf(promotionRows).performItemClick(0);
        assertEquals("20% off sunglasses", follow(news, ODMobilityNewsDetails.class).getIntent()
                .getStringExtra("intent_news_title"));
    }

    @Test
    public void eyeHealthPagesOpenInTheAppAndKeepTheirLinks() {
        ODMobilityMyEyeHealth eyeHealth = start(ODMobilityMyEyeHealth.class, new Intent());
        click(eyeHealth, R.id.my_eye_health_btn_patient_portal);
        // Only the portal's address prefix is fixed, so the rest of the URL may vary.
        assertTrue(nextStarted(eyeHealth).getStringExtra("intent_key_url").startsWith("https://www.revolutionphr.com/portal/"));
        click(eyeHealth, R.id.my_eye_health_btn_order_lenses);
        // The lens order page opens in the app's own web view screen, not in an outside browser.
        ODMobilityWebViewScreen page = follow(eyeHealth, ODMobilityWebViewScreen.class);
        WebView web = page.findViewById(R.id.id_web_view);
        assertEquals("http://www.eyeclinic.example/index.cfm?fuseaction=site.forms", shadowOf(web).getLastLoadedUrl());
        // The client returns true and the link becomes the last loaded URL. So a followed link
        // loads inside the same WebView and keeps the user in the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.eyeclinic.example/next"));
        assertEquals("http://www.eyeclinic.example/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutANetworkScreensAlertAndFetchNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network reported inactive, every screen started below should see no
        // connection.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        ODMobilitySplashScreen splash = Robolectric.buildActivity(ODMobilitySplashScreen.class).setup().get();
        // The splash shows its alert during setup, before any intent could be started.
        assertEquals("No data connection is available. Please check your network settings and try again.",
                dialogMessage());
        ODMobilityOurDoctors doctors = start(ODMobilityOurDoctors.class, new Intent().putExtra("intent_key_establish_id", 1));
        assertEquals("No data connection is available. Please check your network settings and try again.",
                dialogMessage());
        // Exactly two dialogs: one from the splash and one from the doctors screen. So each screen
        // alerts once and shows nothing else.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // A null adapter shows the doctors list was never filled, meaning nothing was fetched.
        assertNull(((ListView) doctors.findViewById(R.id.our_doc_list_view)).getAdapter());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
