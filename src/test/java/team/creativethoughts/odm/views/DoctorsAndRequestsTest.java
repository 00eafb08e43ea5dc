/*
 * Robolectric tests follow a practice's doctor list to a doctor's details and on to booking, and
 * submit the form that requests an Rx or an invoice. The doctor list and details are loaded after
 * start, so each step waits for idle before reading views, and the booking check reads the doctor
 * id from the intent that continue starts. The request form is filled by a shared helper; its type
 * is chosen by dragging a wheel or typed directly, and a posted request is checked by fetching the
 * establishment's document requests from the API.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class DoctorsAndRequestsTest {

    @Test
    public void doctorsListOpensDetailsWhoseButtonBooksThatDoctor() {
        ODMobilityOurDoctors doctors = start(ODMobilityOurDoctors.class,
                new Intent().putExtra("intent_key_establish_id", 1));
        waitForIdle();
        ListView rows = doctors.findViewById(R.id.our_doc_list_view);
        // The practice has two doctors, so position 1 is the second.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Ben Carter\nOphthalmologist\n", texts(row));
        ImageView photo = row.findViewById(R.id.our_doc_list_icon);
        // The row's photo loads separately from the text, so it is waited for.
        waitForPicture(photo, 96);

        // Clicking position 1 must open the details of that same doctor, with name, specialty and
        // description.
        shadowOf(rows).performItemClick(1);
        ODMobilityOurDoctorsDetails details = follow(doctors, ODMobilityOurDoctorsDetails.class);
        waitForIdle();
        assertEquals("Ben Carter", text(details, R.id.doctitle_type));
        assertEquals("Ophthalmologist", text(details, R.id.our_doc_details_list_desc));
        assertEquals("Dr. Carter treats glaucoma and cataracts.", text(details, R.id.our_doc_details_desc));

        click(details, R.id.our_doc_get_appointment_btn);
        ODMobilityAppointment appointment = follow(details, ODMobilityAppointment.class);
        waitForIdle();
        assertEquals("Ben Carter", text(appointment, R.id.appoint_edit_doctor));
        click(appointment, R.id.appoint_btn_continue);
        // Continue passes on the booked doctor's id, 2 for this second row.
        assertEquals(2, nextStarted(appointment).getIntExtra("intent_key_doc_id", 0));
    }

    /**
     * Fills name, e-mail and phone but leaves the request type empty, so each caller chooses it.
     */
    private static ODMobilityRequestRxOrInvoice rxForm(int establishment) {
        ODMobilityRequestRxOrInvoice form = start(ODMobilityRequestRxOrInvoice.class,
                new Intent().putExtra("intent_key_establish_id", establishment));
        type(form, R.id.request_rx_invoice_edit_first_name, "Pat");
        type(form, R.id.request_rx_invoice_edit_last_name, "Kim");
        type(form, R.id.request_rx_invoice_edit_email_add, "pat@mail.example");
        type(form, R.id.request_rx_invoice_edit_phone_num, "555-0123");
        return form;
    }

    @Test
    public void rxOrInvoiceFromTheWheelIsPosted() {
        ODMobilityRequestRxOrInvoice form = rxForm(1);
        // nanoTime makes the e-mail unique, so the fetched requests can only match this
        // submission.
        String email = "rx" + System.nanoTime() + "@mail.example";
        type(form, R.id.request_rx_invoice_edit_email_add, email);
        click(form, R.id.request_rx_invoice_edit_request_for);
        View wheel = form.findViewById(R.id.rxinvoice_wheeler_type);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // Dragging up by 200 moves the wheel to Invoice and dragging down returns it to Rx; the
        // last drag leaves Invoice, which is what gets posted.
        drag(wheel, -200);
        assertEquals("Invoice", text(form, R.id.request_rx_invoice_edit_request_for));
        drag(wheel, 200);
        assertEquals("Rx", text(form, R.id.request_rx_invoice_edit_request_for));
        drag(wheel, -200);

        click(form, R.id.id_btn_request_rx_invoice);
        waitFor(form::isFinishing);
        assertEquals("Request Submitted!", ShadowToast.getTextOfLatestToast());
        String stored = fetch("/api/v1/establishments/1/document_requests");
        assertTrue(stored, stored.contains("\"email\": \"" + email + "\""));
        // Notes are posted empty since the form has no notes entry here.
        assertTrue(stored.contains("\"notes\": \"\", \"phone\": \"555-0123\", \"email\": \"" + email));
        assertTrue(stored.contains("\"document_request_for\": \"Invoice\""));

        // A practice that the server does not know refuses the request; the form stays to send again.
        ODMobilityRequestRxOrInvoice refused = rxForm(99);
        // The request type can also be typed straight into its field without the wheel.
        type(refused, R.id.request_rx_invoice_edit_request_for, "Rx");
        click(refused, R.id.id_btn_request_rx_invoice);
        assertSendingFailed(refused);
        // The send button stays enabled after a failure, so the user can send again.
        assertTrue(refused.findViewById(R.id.id_btn_request_rx_invoice).isEnabled());
    }

    @Test
    public void rxOrInvoiceRefusesEachMissingOrMalformedField() {
        // Each row changes one field of an otherwise valid form and expects its message; the
        // e-mail field appears twice, first empty and then with no domain.
        assertRefused(() -> {
            ODMobilityRequestRxOrInvoice form = rxForm(1);
            type(form, R.id.request_rx_invoice_edit_request_for, "Rx");
            return form;
        }, R.id.id_btn_request_rx_invoice, new Object[][] {
                { R.id.request_rx_invoice_edit_first_name, "", "Please enter your first name." },
                { R.id.request_rx_invoice_edit_last_name, "", "Please enter your last name." },
                { R.id.request_rx_invoice_edit_email_add, "", "Please enter your e-mail address." },
                { R.id.request_rx_invoice_edit_email_add, "pat@", "Please enter a valid e-mail address." },
                { R.id.request_rx_invoice_edit_phone_num, "", "Please enter your phone number." },
                { R.id.request_rx_invoice_edit_request_for, "", "Please choose Rx or Invoice." } });
    }
}
