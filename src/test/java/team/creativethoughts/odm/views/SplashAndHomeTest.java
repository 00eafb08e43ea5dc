/*
 * Robolectric tests for the start of the app. The splash must hand the first establishment's
 * details to home, and home's rows must pass on the fields each screen needs. Backing out of the
 * splash, or leaving any listing screen before its data arrives, must start nothing and leave no
 * list or dialog behind.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {

    @Test
    public void splashOpensHomeWithTheFirstEstablishmentAndHomeHandsOnItsDetails() {
        ODMobilitySplashScreen splash = Robolectric.buildActivity(ODMobilitySplashScreen.class).setup().get();
        // nextStarted gives the intent the splash started once setup finished.
        Intent toHome = nextStarted(splash);
        assertEquals(ODMobilityHome.class.getName(), toHome.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching by chance.
        assertEquals(1, toHome.getIntExtra("intent_key_establish_id", -1));
        assertEquals("Lakeside Eye Care", toHome.getStringExtra("intent_key_establish_name"));
        // The expected address and e-mail contain line breaks, so home receives them already split
        // across lines.
        assertEquals("12 Shore Road\nLakeside\nMI 49001", toHome.getStringExtra("intent_key_establish_address"));
        assertEquals("info\n@lakeside-eyecare.example", toHome.getStringExtra("intent_key_establish_email_add"));

        ODMobilityHome home = start(ODMobilityHome.class, toHome);
        ListView rows = home.findViewById(R.id.home_screen_list_view);
        // Home has ten rows, and the row indices clicked below depend on that order: 4 passes the
        // Facebook app id, 6 the sales tax and 8 the about-us details.
        assertEquals(10, rows.getAdapter().getCount());
        waitForIdle();

        shadowOf(rows).performItemClick(4);
        assertEquals("100000000000001", nextStarted(home).getStringExtra("intent_key_establish_fb_app_id"));
        shadowOf(rows).performItemClick(6);
        assertEquals("8.25", nextStarted(home).getStringExtra("intent_key_sales_tax"));
        shadowOf(rows).performItemClick(8);
        Intent aboutUs = nextStarted(home);
        assertEquals("555-0199", aboutUs.getStringExtra("intent_key_emergency_ph_numb"));
        // Only the end of the emergency text is fixed: the doctor's name and number after a blank
        // line.
        assertTrue(aboutUs.getStringExtra("intent_key_emergency_info").endsWith("\n\nDr. Anna Lee\n555-0199"));
    }

    @Test
    public void backingOutOfTheSplashOpensNoHome() {
        // The held requests run only after the back press, so the splash receives its answer after
        // being left. It must then start no home.
        java.util.List<Runnable> requests = holdRequests();
        ODMobilitySplashScreen splash = Robolectric.buildActivity(ODMobilitySplashScreen.class).setup().get();
        splash.onBackPressed();
        runHeld(requests);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingAScreenWhileItsListLoadsDropsTheListAndItsDialog() {
        Intent first = new Intent().putExtra("intent_key_establish_id", 1);
        leaveWhileLoading(ODMobilityContactLenseBrands.class, first);
        leaveWhileLoading(ODMobilityNewsAndMore.class, first);
        leaveWhileLoading(ODMobilityInsuranceCompanies.class, first);
        leaveWhileLoading(ODMobilityAppointment.class, first);
        leaveWhileLoading(ODMobilityOurDoctors.class, first);
        leaveWhileLoading(ODMobilityContactUs.class, first);
        leaveWhileLoading(ODMobilityStyleCentre.class, first);
        leaveWhileLoading(ODMobilityPhotoGrid.class, first);
        // putExtra changes the same Intent that the earlier calls used. That is why the screen
        // that needs a Facebook app id comes last, and the others start without it.
        leaveWhileLoading(ODMobilityFacebookLikeUs.class, first.putExtra("intent_key_establish_fb_app_id", "100000000000001"));
    }
}
