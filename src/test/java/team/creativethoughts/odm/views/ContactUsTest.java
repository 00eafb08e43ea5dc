/*
 * Robolectric tests of the contact screen, which shows a practice's address, phone and e-mail,
 * places one map pin on the geocoded address, and asks for confirmation in a dialog before
 * starting directions, a call or a mail. The details come from the launch intent when home
 * provides them and are fetched by establishment id otherwise. Geocoding is answered by a shadow
 * whose reply each test sets in a static field, and the last known network location supplies the
 * start of the directions link.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;

/**
 * Registers the geocoder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactUsTest.AnsweringGeocoder.class)
public class ContactUsTest {

    /** The geocoder of this machine, which finds the practice's address. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Each test sets the reply before starting the screen; an empty list means the address is
         * not found.
         */
        static List<Address> sAnswer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Ignores the name and the result limit, so the screen gets the set reply whatever
            // address it asks about.
            return sAnswer;
        }
    }

    private static Intent fromHome() {
        // The e-mail extra holds a line break, which the mail test below expects to be gone from
        // the address; the address extra keeps its line breaks on screen.
        return new Intent().putExtra("intent_key_establish_id", 1)
                .putExtra("intent_key_establish_name", "Lakeside Eye Care")
                .putExtra("intent_key_establish_email_add", "info\n@lakeside-eyecare.example")
                .putExtra("intent_key_establish_phone_number", "555-0101")
                .putExtra("intent_key_establish_about_us", "A family eye care practice")
                .putExtra("intent_key_establish_hours_op", "Mon-Fri")
                .putExtra("intent_key_establish_address", "12 Shore Road\nLakeside\nMI 49001");
    }

    @Test
    public void contactUsShowsTheAddressOnTheMapAndDirectsCallsAndMails() {
        Address found = new Address(Locale.US);
        found.setLatitude(42.5);
        found.setLongitude(-86.25);
        AnsweringGeocoder.sAnswer = Collections.singletonList(found);
        // The user's position becomes the start of the directions request.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(42.25);
        here.setLongitude(-86.5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ODMobilityContactUs contact = start(ODMobilityContactUs.class, fromHome());
        assertEquals("12 Shore Road\nLakeside\nMI 49001", text(contact, R.id.contact_us_text_id_get_direction));
        assertEquals("555-0101", text(contact, R.id.contact_us_text_id_call_us));
        // The directions button is waited on as the sign that the geocoded point has arrived.
        waitFor(() -> contact.findViewById(R.id.id_contact_us_button_get_direction).isEnabled());

        MapView map = contact.findViewById(R.id.contact_us_mapview);
        // At the default screen size the map keeps a third of the height, the rows below it the rest.
        assertTrue(map.getHeight() >= 470 / 3);
        assertEquals(1, map.getOverlays().size());
        // GeoPoint takes microdegrees, so 42.5 becomes 42500000; the pin projecting to the map
        // centre shows the map is centred on the found address.
        Point pin = map.getProjection().toPixels(new GeoPoint(42500000, -86250000), null);
        assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), pin);
        // An ACTION_UP on the pin's pixel shows the address in a toast.
        map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pin.x, pin.y, 0));
        assertEquals("12 Shore Road\nLakeside\nMI 49001", ShadowToast.getTextOfLatestToast());

        click(contact, R.id.id_contact_us_button_get_direction);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The directions request starts at the last known location and ends at the geocoded point,
        // each written as latitude,longitude.
        assertEquals("http://maps.google.com/maps?saddr=42.25,-86.5&daddr=42.5,-86.25", nextStarted(contact).getDataString());
        click(contact, R.id.id_contact_us_button_call_us);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(contact);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());
        click(contact, R.id.id_contact_us_button_email_us);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent mail = nextStarted(contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The scheme-specific part is the address with the line break of the extra removed.
        assertEquals("info@lakeside-eyecare.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void contactUsFetchesTheDetailsWhenHomeHadNone() {
        Address found = new Address(Locale.US);
        found.setLatitude(40.25);
        found.setLongitude(-82.75);
        AnsweringGeocoder.sAnswer = Collections.singletonList(found);
        // Only the id is passed, so the screen must fetch the other details before filling its
        // rows.
        ODMobilityContactUs contact = start(ODMobilityContactUs.class, new Intent().putExtra("intent_key_establish_id", 2));
        waitForIdle();
        // The fetched address shows four lines, one more than the address passed from home in the
        // first test.
        assertEquals("400 Summit Avenue\nHillcrest\nOH\n43001", text(contact, R.id.contact_us_text_id_get_direction));
        assertEquals("555-0202", text(contact, R.id.contact_us_text_id_call_us));
        assertEquals("hello@hillcrest-vision.example", text(contact, R.id.contact_us_text_id_email_us));
        assertTrue(contact.findViewById(R.id.id_contact_us_button_call_us).isEnabled());
        // The fetched address is found on the map too.
        waitFor(() -> contact.findViewById(R.id.id_contact_us_button_get_direction).isEnabled());
        assertEquals(1, ((MapView) contact.findViewById(R.id.contact_us_mapview)).getOverlays().size());
    }
}
