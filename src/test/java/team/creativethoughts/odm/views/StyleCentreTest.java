/*
 * Robolectric tests for the style centre. They cover its frame gallery and details screen, and the
 * menus its two buttons open. They also cover trying a pair on a picked or taken photo, calling
 * the office, and the fitting appointment form. The form is posted to the server, which then must
 * list the request under the right practice. Most tests begin from a centre for establishment 1
 * with the gallery already loaded.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class StyleCentreTest {

    /**
     * The phone number given here is the one the call menu item must dial later ("tel:555-0101").
     */
    private static ODMobilityStyleCentre styleCentre() {
        ODMobilityStyleCentre centre = start(ODMobilityStyleCentre.class, new Intent()
                .putExtra("intent_key_establish_id", 1).putExtra("intent_key_establish_phone_number", "555-0101"));
        waitForIdle();
        return centre;
    }

    @Test
    public void galleryShowsThePairAndOpensItsDetailsAndTheHelp() {
        ODMobilityStyleCentre centre = styleCentre();
        Gallery gallery = centre.findViewById(R.id.gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        // Choosing position 0 shows the first pair's name, brand and price. The price 12.50 is
        // shown with a "$ " prefix and two decimals.
        gallery.performItemClick(null, 0, 0);
        assertEquals("Aviator Classic", text(centre, R.id.glass_name));
        assertEquals("SkyFrames", text(centre, R.id.glass_brand));
        assertEquals("$ 12.50", text(centre, R.id.glass_price));

        // The same click also starts the details screen for that pair, with its description and
        // picture.
        ODMobilityStyleCentreGlassDetails details = follow(centre, ODMobilityStyleCentreGlassDetails.class);
        assertEquals("Aviator Classic", text(details, R.id.style_centre_details_glass_brand));
        assertEquals("SkyFrames", text(details, R.id.style_centre_details_glass_name));
        assertEquals("$ 12.50", text(details, R.id.style_centre_details_glass_price));
        assertEquals("Light metal aviators with spring hinges.", text(details, R.id.style_centre_details_text));
        ImageView picture = details.findViewById(R.id.style_centre_details_glass);
        waitForPicture(picture, 180);

        // Scrolled to, not opened, the second pair is the one an appointment asks for.
        gallery.setSelection(1);
        // The main looper is run so that the selection is handled and the labels change to the
        // second pair.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Round Tortoise", text(centre, R.id.glass_name));
        // Menu items follow the order in menuAfter: FIRST is take photo, +1 choose, +2 request
        // appointment, +3 call, +4 cancel. The appointment carries product id 2, the pair selected
        // by scrolling.
        shadowOf(centre).clickMenuItem(Menu.FIRST + 2);
        assertEquals(2, nextStarted(centre).getIntExtra("intent_product_id", -1));

        click(centre, R.id.stylehelp);
        follow(centre, ODMobilityStyleCenterHelp.class);

        // A pair without a see-through picture still shows, and so do those after it.
        ODMobilityStyleCentre second = start(ODMobilityStyleCentre.class, new Intent().putExtra("intent_key_establish_id", 2));
        waitForIdle();
        ((Gallery) second.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
        assertEquals("Summit Rimless", text(second, R.id.glass_name));
    }

    /** Which of take photo, choose, request appointment, call and cancel the menu shows. */
    private static String menuAfter(Activity screen, int button) {
        click(screen, button);
        Menu menu = shadowOf(screen).getOptionsMenu();
        // Builds one digit per menu item, in menu order: 1 if visible, 0 if hidden. Closing the
        // menu afterwards lets the next button open it fresh.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            shown.append(menu.getItem(i).isVisible() ? "1" : "0");
        }
        screen.closeOptionsMenu();
        return shown.toString();
    }

    @Test
    public void eachButtonOpensItsOwnMenu() {
        ODMobilityStyleCentre centre = styleCentre();
        // "11001" means take photo, choose and cancel are shown for the try button.
        assertEquals("11001", menuAfter(centre, R.id.image_try_this_pair));
        // "00111" means request appointment, call and cancel are shown for the love button.
        assertEquals("00111", menuAfter(centre, R.id.image_i_love_this_pair));
        // Pressing the try button again must show its own items again, not what the love button
        // left visible.
        assertEquals("11001", menuAfter(centre, R.id.image_try_this_pair));

        ODMobilityStyleCentreGlassDetails details = start(ODMobilityStyleCentreGlassDetails.class,
                new Intent().putExtra("intent_style_centre_detail_price", "89"));
        // A price given as "89" is shown as "$ 89.00".
        assertEquals("$ 89.00", text(details, R.id.style_centre_details_glass_price));
        // The details screen's two buttons must open the same menus as the centre's.
        assertEquals("00111", menuAfter(details, R.id.style_centre_details_image_i_love_this_pair));
        assertEquals("11001", menuAfter(details, R.id.style_centre_details_image_try_this_pair));
    }

    @Test
    public void menuTriesThePairOnPicturesAndCallsTheOffice() {
        ODMobilityStyleCentre centre = styleCentre();
        ((Gallery) centre.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
        // That details intent is taken off the queue, so the nextStarted calls below read only
        // what the menu starts.
        nextStarted(centre);

        shadowOf(centre).clickMenuItem(Menu.FIRST + 1);
        ODMobilityStyleCentrePicFromGallery fromGallery = follow(centre, ODMobilityStyleCentrePicFromGallery.class);
        ImageView glasses = fromGallery.findViewById(R.id.imageView);
        waitForPicture(glasses, 200);
        click(fromGallery, R.id.buttonLoadPicture);
        Intent pick = nextStarted(fromGallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered for the picked content URI so the screen can read the image
        // from it. The 30-pixel width checked next comes from png(30).
        shadowOf(fromGallery.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(30)));
        shadowOf(fromGallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(30, ((ImageView) fromGallery.findViewById(R.id.imgView)).getDrawable().getIntrinsicWidth());
        click(fromGallery, R.id.takeappointmentbtn);
        // The fitting appointment keeps the centre's establishment id, 1.
        assertEquals(1, follow(fromGallery, ODMobilityFittingAppointment.class).getIntent()
                .getIntExtra("intent_key_establish_id", -1));

        shadowOf(centre).clickMenuItem(Menu.FIRST);
        ODMobilityStyleCentreTakePhoto camera = follow(centre, ODMobilityStyleCentreTakePhoto.class);
        click(camera, R.id.buttonLoadPicture);
        Intent capture = nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A camera result carries its picture as a Bitmap in the "data" extra. The 40-pixel width
        // checked next shows this 40x30 photo is the one displayed.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(40, ((ImageView) camera.findViewById(R.id.imgView)).getDrawable().getIntrinsicWidth());

        shadowOf(centre).clickMenuItem(Menu.FIRST + 3);
        // Calling first asks for confirmation. Only the positive button leads to ACTION_CALL with
        // "tel:" plus the centre's phone number.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent call = nextStarted(centre);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());

        shadowOf(centre).clickMenuItem(Menu.FIRST + 2);
        // After the other menu actions, the appointment still refers to pair 2.
        assertEquals(2, nextStarted(centre).getIntExtra("intent_product_id", -1));
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank square image of size by size pixels encoded as PNG. The quality argument of 100
        // makes no difference for the lossless PNG format.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fills every field with valid values, so each test can blank or change just one field.
     */
    private static ODMobilityFittingAppointment fittingForm(int establishment) {
        ODMobilityFittingAppointment form = start(ODMobilityFittingAppointment.class, new Intent()
                .putExtra("intent_key_establish_id", establishment).putExtra("intent_product_id", 2));
        type(form, R.id.appoint_from_style_edit_date_time, "Jan 5, 2027 10:30:00 AM");
        type(form, R.id.appoint_from_style_edit_first_name, "Pat");
        type(form, R.id.appoint_from_style_edit_last_name, "Kim");
        type(form, R.id.appoint_from_style_edit_email_address, "pat@mail.example");
        return form;
    }

    @Test
    public void fittingAppointmentIsPostedWithThePairAndGoesHome() {
        ODMobilityFittingAppointment form = fittingForm(1);
        // nanoTime makes the e-mail unique. The contains checks on the stored list then match only
        // this run's request.
        String email = "fit" + System.nanoTime() + "@mail.example";
        type(form, R.id.appoint_from_style_edit_email_address, email);
        click(form, R.id.appoint_from_style_edit_date_time);
        // Month 2 counts from zero as in Calendar, so this picks March 3, which the text must then
        // show.
        pickDateTime(2027, 2, 3, 15, 0);
        assertTrue(text(form, R.id.appoint_from_style_edit_date_time).startsWith("Mar 3, 2027"));
        click(form, R.id.appoint_from_style_btn_submit_request);

        Intent home = nextStarted(form);
        assertEquals(ODMobilityHome.class.getName(), home.getComponent().getClassName());
        // Home is reopened with exactly CLEAR_TOP and SINGLE_TOP, so the screens above it are
        // dropped.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertEquals("Sent Request!", ShadowToast.getTextOfLatestToast());
        String stored = fetch("/api/v1/establishments/1/appointments/fitting_requests");
        assertTrue(stored, stored.contains("\"email\": \"" + email + "\""));
        assertTrue(stored.contains("\"date_of_visit\": \"Mar 3, 2027"));
        // The product id is stored as the string "2", not as a number.
        assertTrue(stored.contains("\"product_id\": \"2\""));
        // The request for establishment 1 must not appear under establishment 2.
        assertFalse(fetch("/api/v1/establishments/2/appointments/fitting_requests").contains(email));

        // A practice that the server does not know refuses the appointment; the form stays.
        ODMobilityFittingAppointment refused = fittingForm(99);
        click(refused, R.id.appoint_from_style_btn_submit_request);
        // The server refuses unknown practice 99, so no home is started and the form stays open.
        assertSendingFailed(refused);
    }

    @Test
    public void fittingAppointmentRefusesEachMissingOrMalformedField() {
        // Each row gives a field, the value typed into it and the refusal message expected. So
        // each empty field is refused, and so is an e-mail without an "@".
        assertRefused(() -> fittingForm(1), R.id.appoint_from_style_btn_submit_request, new Object[][] {
                { R.id.appoint_from_style_edit_date_time, "", "Please choose the date and time." },
                { R.id.appoint_from_style_edit_first_name, "", "Please enter your first name." },
                { R.id.appoint_from_style_edit_last_name, "", "Please enter your last name." },
                { R.id.appoint_from_style_edit_email_address, "", "Please enter your e-mail address." },
                { R.id.appoint_from_style_edit_email_address, "pat.mail.example", "Please enter a valid e-mail address." } });
    }
}
