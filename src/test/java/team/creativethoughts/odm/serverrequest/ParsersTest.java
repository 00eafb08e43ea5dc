/*
 * Feeds hand-written JSON strings straight to the server request parsers, with no network. A list
 * parser takes a JSON array and returns an array of objects, or null when the array is empty, the
 * text is malformed or any element lacks a key the parser needs. A detail parser takes a single
 * object. The strings use single quotes, which the org.json tokenizer accepts. Further tests cover
 * keys that may be absent, how values are converted and formatted, and which fields the JSON
 * objects built for posting keep.
 */
package team.creativethoughts.odm.serverrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import team.creativethoughts.odm.serverrequest.appointments.Appointment;
import team.creativethoughts.odm.serverrequest.contactlenses.ContactLense;
import team.creativethoughts.odm.serverrequest.devices.Device;
import team.creativethoughts.odm.serverrequest.doctors.Doctor;
import team.creativethoughts.odm.serverrequest.doctors.DoctorDetail;
import team.creativethoughts.odm.serverrequest.documents.RequestDocument;
import team.creativethoughts.odm.serverrequest.establishment.Establishment;
import team.creativethoughts.odm.serverrequest.establishment.EstablishmentDetail;
import team.creativethoughts.odm.serverrequest.fittingappointments.FittingAppointment;
import team.creativethoughts.odm.serverrequest.glasses.Glasses;
import team.creativethoughts.odm.serverrequest.news.NewsPromotion;
import team.creativethoughts.odm.serverrequest.orders.Order;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * ESTABLISHMENT is one establishment object with no closing brace, so a test can append keys
     * or close it with a brace and, for the list parser, wrap it in brackets.
     */
    private static final String ESTABLISHMENT = "{'id':'3','name':'N','email':'e@x.example','phone':'1','about_us':'A',"
            + "'street':'S','city':'C','state':'ST','zip':'Z','hours_of_operations':'H'";
    /**
     * DETAIL adds the keys the detail parser reads, including a null tax percentage, one insurance
     * company and one photo, and is also left unclosed.
     */
    private static final String DETAIL = ESTABLISHMENT + ",'mission':'M','emergency_contact_name':'EN',"
            + "'emergency_contact_number':'EP','facebook_id':'F','sale_tax_percentage':null,"
            + "'insurance_companies':[{'name':'I','image_url':'http://i'}],"
            + "'photos':[{'id':'1','photo_file_name':'p','image_thumb_url':'http://t','image_url':'http://p'}]";

    @Test
    public void everyListParserGivesNullForAnEmptyListAndForMalformedJson() {
        // "[]" covers the empty case and "{oops" the malformed one; both must give null, not an
        // empty array and not an exception.
        for (String input : new String[] { "[]", "{oops" }) {
            assertNull(new Establishment().parse(input));
            assertNull(new Doctor().parse(input));
            assertNull(new Appointment().parse(input));
            assertNull(new Glasses().parse(input));
            assertNull(new ContactLense().parse(input));
            assertNull(new NewsPromotion().parse(input));
            assertNull(new RequestDocument().parse(input));
            assertNull(new Order().parse(input));
            assertNull(new FittingAppointment().parse(input));
        }
        // The detail parsers get an object with no keys; EstablishmentDetail also gets an array,
        // which is not the object it reads.
        assertNull(new EstablishmentDetail().parse("{}"));
        assertNull(new EstablishmentDetail().parse("[1]"));
        assertNull(new DoctorDetail().parse("{}"));
    }

    @Test
    public void aMissingRequiredKeyDropsTheWholeResult() {
        // Removing only the zip key from the single establishment makes the whole result null.
        assertNull(new Establishment().parse("[" + ESTABLISHMENT.replace("'zip':'Z',", "") + "}]"));
        assertNull(new EstablishmentDetail().parse(DETAIL.replace("'mission':'M',", "") + "}"));
        // Replacing image_url with website inside the nested insurance company still gives null,
        // so image_url is required there while website is not.
        assertNull(new EstablishmentDetail().parse(DETAIL.replace("'image_url':'http://i'", "'website':'w'") + "}"));
        // Each object from here on lacks some key its parser requires, so each whole result is
        // null.
        assertNull(new Doctor().parse("[{'id':1,'first_name':'A','last_name':'B','speciality':'S','image_url':'u','office_hours':'o'}]"));
        assertNull(new DoctorDetail().parse("{'id':1,'name':'A B','speciality':'S','image_url':'u'}"));
        assertNull(new Appointment().parse("[{'id':1,'first_name':'A','last_name':'B','email':'e','phone':'p','date_of_visit':'d'}]"));
        assertNull(new NewsPromotion().parse("[{'id':1,'title':'T','details':'D','image_url':'u'}]"));
        assertNull(new Glasses().parse("[{'id':1,'name':'N','brand':'B','amount':'1','description':'D','main_image_url':'u'}]"));
        // The first lens is complete and the second lacks most keys, so one bad element drops the
        // whole array, not just that element.
        assertNull(new ContactLense().parse("[{'id':1,'name':'N','brand':'B','establishments_products_id':'9',"
                + "'amount':'1','description':'D'},{'id':2,'name':'M'}]"));
    }

    @Test
    public void optionalKeysMayBeAbsent() {
        EstablishmentDetail detail = new EstablishmentDetail().parse(DETAIL + "}");
        assertNull(detail.getmInsuranceCompanies()[0].getWebsite());
        // A JSON null for sale_tax_percentage comes back as the four-character string "null", not
        // as a Java null.
        assertEquals("null", detail.getMsaleTaxPercentage());
        // state sits at the top level of the JSON, but it is read back through the nested address
        // object.
        assertEquals("ST", detail.getmAddress().getState());
        assertEquals("http://t", detail.getmPhotos()[0].getThumbUrl());

        Glasses[] glasses = new Glasses().parse("[{'id':'4','name':'N','brand':'B','amount':'1','description':'D',"
                + "'main_image_url':'u','main_image_thumb_url':'t','photos':[{'id':'1','image_url':'p'}]}]");
        // The id arrives as the string "4" and is read back as the int 4.
        assertEquals(4, glasses[0].getmId());
        assertNull(glasses[0].getmTransparentImageThumbUrl());
        // A photos entry that holds only id and image_url leaves getmPhotos null.
        assertNull(glasses[0].getmPhotos());

        ContactLense[] lenses = new ContactLense().parse("[{'id':1,'name':'N','brand':'B','establishments_products_id':'9',"
                + "'amount':'0.5','description':'D','main_image_url':'u'}]");
        assertEquals("u", lenses[0].getmImageUrl());
        assertNull(lenses[0].getmImageThumbUrl());
        // The amount "0.5" comes back formatted with two decimals, as "0.50".
        assertEquals("0.50", lenses[0].getmAmount());
    }

    @Test
    public void aDeviceKeepsItsToken() {
        // The string form shows the id, device name and token exactly as parsed.
        assertEquals("Device [mId=1, mDeviceName=Pixel, mDeviceToken=t1]",
                new Device().parse("[{'id':'1','device_name':'Pixel','device_token':'t1'}]")[0].toString());
    }

    @Test
    public void postedObjectsLeaveOutWhatIsUnset() throws Exception {
        RequestDocument document = new RequestDocument();
        document.setmEmail("e@x.example");
        // Only the one field that was set reaches the posted object; the unset fields are left
        // out, not written as null.
        assertEquals("{\"email\":\"e@x.example\"}", document.getJSONObject().toString());

        Order order = new Order().parse("[{'id':1,'first_name':'A','last_name':'B','email':'e','phone':'p',"
                + "'order_subtotal_amount':'10.00','order_tax_amount':'0.60','order_total_amount':'10.60',"
                + "'stripe_charge_id':'s','order_items':[{'id':'7','qty':'2','product_id':'101'}]}]")[0];
        JSONObject posted = order.getJSONObject();
        // Each posted order item keeps only product_id and qty; the item's own id, "7", is
        // dropped.
        assertEquals("[{\"product_id\":\"101\",\"qty\":\"2\"}]", posted.getJSONArray("order_items").toString());
        assertEquals("s", posted.getString("stripe_charge_id"));
        // An order whose order_items array is empty still parses, unlike an empty top-level list.
        assertNotNull(new Order().parse("[{'id':1,'first_name':'A','last_name':'B','email':'e','phone':'p',"
                + "'order_subtotal_amount':'1','order_tax_amount':'0','order_total_amount':'1','stripe_charge_id':'s',"
                + "'order_items':[]}]"));
        // The JSON has no id key, yet getId gives 5, the value of doctor_id.
        assertEquals(5, new FittingAppointment().parse("[{'doctor_id':'5','first_name':'A','last_name':'B','email':'e',"
                + "'appointment_date':'d','phone':'p','product_id':'2'}]")[0].getId());
    }
}
