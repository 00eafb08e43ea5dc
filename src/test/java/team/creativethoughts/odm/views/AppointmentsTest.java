/*
 * Walks the appointment booking flow: a doctor is picked from a dialog that opens once the list
 * loads, then a date and time, then purposes on a separate list screen. The patient's details are
 * filled in last, posted, and checked by reading back the list the server stores. The purpose
 * screen's answer is handed back by hand with receiveResult, because Robolectric records a started
 * screen rather than running it. Other tests cover the form refusing missing or malformed fields,
 * failed sending, and patient entries kept in shared preferences for the next visit.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    private static Intent forEstablishment(int id) {
        return new Intent().putExtra("intent_key_establish_id", id);
    }

    @Test
    public void appointmentTakesDoctorDateAndPurposesThenOpensPatientInfo() {
        ODMobilityAppointment appointment = start(ODMobilityAppointment.class, forEstablishment(1));
        waitForIdle();
        // Item 1 is the second doctor in the dialog; the intent checked later shows that this
        // doctor's id is 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Ben Carter", text(appointment, R.id.appoint_edit_doctor));

        click(appointment, R.id.appoint_edit_date);
        // The picker's month is zero-based, so 0 selects the first month, and the time is 10:30.
        pickDateTime(2027, 0, 5, 10, 30);
        assertTrue(text(appointment, R.id.appoint_edit_date).startsWith("Jan 5, 2027"));
        // Continue stays disabled with only a doctor and a date set, until purposes come back.
        assertFalse(appointment.findViewById(R.id.appoint_btn_continue).isEnabled());

        click(appointment, R.id.appoint_edit_purpose);
        Intent toPurpose = nextStarted(appointment);
        ODMobilityAppointmentPurpose purpose = start(ODMobilityAppointmentPurpose.class, toPurpose);
        waitForIdle();
        ListView purposes = purpose.getListView();
        assertEquals(7, purposes.getAdapter().getCount());
        // The items are clicked last first, yet the result lists them in list order, each followed
        // by a newline.
        shadowOf(purposes).performItemClick(6);
        shadowOf(purposes).performItemClick(0);
        click(purpose, R.id.appoint_btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(purpose).getResultCode());
        Intent picked = shadowOf(purpose).getResultIntent();
        assertEquals("Comprehensive Eye Examination\nOther\n", picked.getStringExtra("intent_purpose_result"));

        // The result is handed back with the same intent that started the purpose screen.
        shadowOf(appointment).receiveResult(toPurpose, Activity.RESULT_OK, picked);
        click(appointment, R.id.appoint_btn_continue);
        Intent toPatient = nextStarted(appointment);
        assertEquals(ODMobilityAppointmentPatientsInfo.class.getName(), toPatient.getComponent().getClassName());
        assertEquals(2, toPatient.getIntExtra("intent_key_doc_id", -1));
        assertEquals("Ben Carter", toPatient.getStringExtra("intent_dr_namet"));
        assertEquals("Comprehensive Eye Examination\nOther\n", toPatient.getStringExtra("intent_purpose"));
    }

    @Test
    public void backingOutOfThePurposesLeavesContinueOff() {
        // A doctor name passed in the intent fills the field, so no doctor dialog is answered.
        ODMobilityAppointment appointment = start(ODMobilityAppointment.class,
                forEstablishment(2).putExtra("intent_key_doc_name_picked", "Omar Haddad"));
        waitForIdle();
        assertEquals("Omar Haddad", text(appointment, R.id.appoint_edit_doctor));
        click(appointment, R.id.appoint_edit_purpose);
        // A cancelled result with no data shows an error toast and keeps continue disabled.
        shadowOf(appointment).receiveResult(nextStarted(appointment), Activity.RESULT_CANCELED, null);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertFalse(appointment.findViewById(R.id.appoint_btn_continue).isEnabled());
    }

    @Test
    public void patientInfoPostsTheAppointmentAndGoesHome() {
        // A unique email per run lets the test find this appointment among any the server stored
        // before.
        String email = "pat" + System.nanoTime() + "@mail.example";
        ODMobilityAppointmentPatientsInfo info = start(ODMobilityAppointmentPatientsInfo.class, forEstablishment(2)
                .putExtra("intent_key_doc_id", 1).putExtra("intent_date_time", "Feb 1, 2027 9:00:00 AM")
                .putExtra("intent_purpose", "Eye emergency\n"));
        type(info, R.id.appoint_patient_info_edit_first_name, "Pat");
        type(info, R.id.appoint_patient_info_edit_last_name, "Kim");
        type(info, R.id.appoint_patient_info_edit_email_address, email);
        click(info, R.id.appoint_patient_info_btn_submit_request);

        Intent home = nextStarted(info);
        assertEquals(ODMobilityHome.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("intent_key_establish_id", -1));
        // Home is started with clear-top and single-top, so a home screen already in the stack is
        // reused rather than stacked again.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertEquals("Sent Request!", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // The stored list is read as raw JSON text, so these contains checks depend on the server
        // writing a space after each colon.
        String stored = fetch("/api/v1/establishments/2/appointments");
        assertTrue(stored, stored.contains("\"email\": \"" + email + "\""));
        assertTrue(stored.contains("\"date_of_visit\": \"Feb 1, 2027 9:00:00 AM\""));
        assertTrue(stored.contains("\"doctor_id\": \"1\""));
        // The purpose is stored with its trailing newline, which appears escaped as a backslash
        // and n in the JSON text.
        assertTrue(stored.contains("\"purpose_of_visit\": \"Eye emergency\\n\""));
        // The appointment is stored only under establishment 2.
        assertFalse(fetch("/api/v1/establishments/1/appointments").contains(email));

        // A practice that the server does not know refuses the appointment; the form stays.
        ODMobilityAppointmentPatientsInfo refused = start(ODMobilityAppointmentPatientsInfo.class, forEstablishment(99)
                .putExtra("intent_key_doc_id", 1).putExtra("intent_date_time", "Feb 1, 2027 9:00:00 AM"));
        type(refused, R.id.appoint_patient_info_edit_first_name, "Pat");
        type(refused, R.id.appoint_patient_info_edit_last_name, "Kim");
        type(refused, R.id.appoint_patient_info_edit_email_address, email);
        click(refused, R.id.appoint_patient_info_btn_submit_request);
        assertSendingFailed(refused);
    }

    @Test
    public void patientInfoRefusesEachMissingOrMalformedField() {
        ODMobilityAppointmentPatientsInfo info = start(ODMobilityAppointmentPatientsInfo.class, forEstablishment(1));
        // Each case blanks or breaks one field; an address with no dot after the at sign, or one
        // containing a space, is refused as malformed.
        String[][] cases = {
                { "", "Kim", "pat@mail.example", "Please enter your first name." },
                { "Pat", "", "pat@mail.example", "Please enter your last name." },
                { "Pat", "Kim", "", "Please enter your e-mail address." },
                { "Pat", "Kim", "pat@mail", "Please enter a valid e-mail address." },
                { "Pat", "Kim", "pat mail@mail.example", "Please enter a valid e-mail address." } };
        // One form is reused for every case: each refusal leaves it open and starts nothing, so
        // the next case types over it.
        for (String[] c : cases) {
            type(info, R.id.appoint_patient_info_edit_first_name, c[0]);
            type(info, R.id.appoint_patient_info_edit_last_name, c[1]);
            type(info, R.id.appoint_patient_info_edit_email_address, c[2]);
            click(info, R.id.appoint_patient_info_btn_submit_request);
            assertEquals(c[3], dialogMessage());
            assertEquals(null, shadowOf(info).getNextStartedActivity());
        }
    }

    @Test
    public void patientEntriesOfTwoOrMoreCharactersComeBackNextTime() {
        ActivityController<ODMobilityAppointmentPatientsInfo> screen = Robolectric
                .buildActivity(ODMobilityAppointmentPatientsInfo.class, forEstablishment(1)).setup();
        ODMobilityAppointmentPatientsInfo first = screen.get();
        type(first, R.id.appoint_patient_info_edit_first_name, "Pat");
        type(first, R.id.appoint_patient_info_edit_last_name, "K");
        type(first, R.id.appoint_patient_info_edit_ph_num, "555-0123");
        type(first, R.id.appoint_patient_info_edit_email_address, "pat@mail.example");
        // The entries are found in the preferences after the screen has been taken through pause,
        // stop and destroy.
        screen.pause().stop().destroy();

        SharedPreferences prefs = first.getSharedPreferences("odmobility", 0);
        assertEquals("Pat", prefs.getString("FIRST_NAME_KEY", null));
        // The one-letter last name "K" is not stored, while the three-letter first name is.
        assertFalse(prefs.contains("LAST_NAME_KEY"));
        ODMobilityAppointmentPatientsInfo next = start(ODMobilityAppointmentPatientsInfo.class, forEstablishment(1));
        assertEquals("Pat", text(next, R.id.appoint_patient_info_edit_first_name));
        // The last name comes back empty, while the phone number and email come back as typed.
        assertEquals("", text(next, R.id.appoint_patient_info_edit_last_name));
        assertEquals("555-0123", text(next, R.id.appoint_patient_info_edit_ph_num));
        assertEquals("pat@mail.example", text(next, R.id.appoint_patient_info_edit_email_address));
    }
}
