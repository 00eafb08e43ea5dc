/*
 * Robolectric tests drive the contact-lens screens from the lens menu through ordering, the cart,
 * payment and reminders. The establishment id and sales tax travel between screens as intent
 * extras, and each test checks the next started intent for them. Cart rows live in
 * AddToCartContentProvider: the order form writes a row there, the cart and payment screens read
 * it, and tests that skip the form insert rows directly. Placed orders are checked by fetching the
 * establishment's order listing from the API, and reminders by inspecting the alarm and
 * notification that Robolectric records.
 */
package team.creativethoughts.odm.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static team.creativethoughts.odm.Screens.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.database.AddToCartContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactLensesTest {

    /**
     * Builds the launch intent most screens here read: the establishment id as an int extra and
     * the sales tax as a string extra. The tax is passed on as given, so callers can send null or
     * the text "null" to reach the 6 % fallback.
     */
    private static Intent forEstablishment(int id, String salesTax) {
        return new Intent().putExtra("intent_key_establish_id", id).putExtra("intent_key_sales_tax", salesTax);
    }

    @Test
    public void contactLensesOpensOrderingAndTheReminder() {
        // Establishment 2 with tax "7": the order intent must carry the tax text unchanged, and
        // the reminder screen must receive the id.
        ODMobilityContactLenses lenses = start(ODMobilityContactLenses.class, forEstablishment(2, "7"));
        click(lenses, R.id.contact_lenses_btn_order_lenses);
        Intent order = nextStarted(lenses);
        assertEquals(ODMobilityOrderContactLens.class.getName(), order.getComponent().getClassName());
        assertEquals("7", order.getStringExtra("intent_key_sales_tax"));
        click(lenses, R.id.contact_lenses_btn_schedule_reminder);
        // The default of -1 makes a missing id extra fail the check instead of matching by chance.
        assertEquals(2, follow(lenses, ODMobilityScheduleReminder.class).getIntent()
                .getIntExtra("intent_key_establish_id", -1));
    }

    @Test
    public void pickedBrandAndQuantityGoIntoTheCart() {
        // Kept so the finally block can restore it; later tests in the same run would otherwise
        // format numbers under the German default.
        Locale locale = Locale.getDefault();
        // Where a comma separates decimals, amounts still read and show with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Without a sales tax the order and the cart count 6 %.
            ActivityController<ODMobilityOrderContactLens> screen = Robolectric
                    .buildActivity(ODMobilityOrderContactLens.class, forEstablishment(1, null)).setup();
            ODMobilityOrderContactLens order = screen.get();
            click(order, R.id.brand_edit_contact_lens);
            // The brand list is started from the intent that the order form fired, so its result
            // can be handed back against that same request intent.
            Intent toBrands = nextStarted(order);
            ODMobilityContactLenseBrands brands = start(ODMobilityContactLenseBrands.class, toBrands);
            waitForIdle();
            ListView rows = brands.findViewById(R.id.contact_lens_brand_list_view);
            // Each row shows the brand, then the price with two decimals; the expected text has
            // every view's text followed by a newline.
            assertEquals("Daily Comfort\n24.50\nMonthly Plus\n39.99\n",
                    texts(rows.getAdapter().getView(0, null, rows)) + texts(rows.getAdapter().getView(1, null, rows)));
            shadowOf(rows).performItemClick(0);
            // Robolectric does not pass results between activities by itself, so the brand
            // screen's result code and data are delivered to the order form by hand.
            shadowOf(order).receiveResult(toBrands, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
            // The pick outlives the screen's recreation, as on a rotation.
            order = screen.recreate().get();
            assertEquals("Daily Comfort", text(order, R.id.brand_edit_contact_lens));
            assertEquals("24.50", text(order, R.id.price_per_box_edit));
            type(order, R.id.quantity_edit_cl, "3");
            // Three boxes at 24.50 give 73.50, still written with a point under the German
            // default.
            assertEquals("73.50", text(order, R.id.total_edit_cl));

            click(order, R.id.add_to_cart_cl);
            Intent toCart = nextStarted(order);
            assertEquals(ODMobilityAddToCartOrderContactLens.class.getName(), toCart.getComponent().getClassName());
            // The projection fixes the column order that the getString indices 0 to 7 below rely
            // on.
            Cursor cart = order.getContentResolver().query(AddToCartContentProvider.CONTENT_URI,
                    new String[] { "brand", "amount", "quantity", "subtotal", "tax", "total", "product_id",
                            "establishments_products_id" }, null, null, null);
            assertTrue(cart.moveToFirst());
            // 6 % of 73.50 is 4.41; the subtotal already counts the three boxes.
            assertEquals("AquaView 24.50 3 73.5 4.41 77.91 1 101", cart.getString(0) + " " + cart.getString(1) + " "
                    + cart.getString(2) + " " + cart.getString(3) + " " + cart.getString(4) + " " + cart.getString(5)
                    + " " + cart.getString(6) + " " + cart.getString(7));
            cart.close();

            ODMobilityAddToCartOrderContactLens cartScreen = start(ODMobilityAddToCartOrderContactLens.class, toCart);
            ListView cartRows = cartScreen.findViewById(R.id.add_to_cart_list_view);
            // A cart row shows the brand, then "$price * quantity", then the line total.
            assertEquals("AquaView\n$24.50 * 3\n$73.50\n", texts(cartRows.getAdapter().getView(0, null, cartRows)));
            assertEquals("$73.50 $4.41 $77.91", text(cartScreen, R.id.subtotal_text_ac) + " "
                    + text(cartScreen, R.id.tax_text_ac) + " " + text(cartScreen, R.id.total_text_ac));
        } finally {
            // Runs even when an assertion fails, so the locale change never leaks past this test.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void orderRefusesEachEmptyField() {
        // Each row gives a field, the text to put in it and the message expected when the
        // add-to-cart button is pressed. The supplier builds a form that is valid until that one
        // field changes.
        assertRefused(() -> {
            ODMobilityOrderContactLens order = start(ODMobilityOrderContactLens.class, forEstablishment(1, null));
            type(order, R.id.brand_edit_contact_lens, "Daily Comfort");
            type(order, R.id.price_per_box_edit, "24.50");
            type(order, R.id.quantity_edit_cl, "2");
            // Checks that 2 × 24.50 = 49.00 before any field changes, so each refusal can only
            // come from the field its row names.
            assertEquals("49.00", text(order, R.id.total_edit_cl));
            return order;
        }, R.id.add_to_cart_cl, new Object[][] {
                { R.id.brand_edit_contact_lens, "", "Please choose a brand." },
                { R.id.price_per_box_edit, "", "Please enter the price per box." },
                { R.id.quantity_edit_cl, "", "Please enter the quantity." },
                { R.id.total_edit_cl, "", "The total is not available." } });
    }

    /**
     * Writes a cart row through the content provider with only brand, amount, quantity and product
     * id; subtotal, tax and total stay unset, and the cart screen works out its figures from these
     * columns.
     */
    private static void addToCart(String brand, String amount, int quantity, int productId) {
        ContentValues row = new ContentValues();
        row.put("brand", brand);
        row.put("amount", amount);
        row.put("quantity", quantity);
        row.put("product_id", productId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(AddToCartContentProvider.CONTENT_URI, row);
    }

    @Test
    public void cartAddsUpItsRowsWithTheSalesTaxOrSixPercent() {
        // Cart figures: 3 × 24.50 = 73.50 plus 1 × 39.99 gives a subtotal of 113.49.
        addToCart("AquaView", "24.50", 3, 1);
        addToCart("ClearLens", "39.99", 1, 2);
        ODMobilityAddToCartOrderContactLens cart = start(ODMobilityAddToCartOrderContactLens.class, forEstablishment(1, "8.25"));
        ListView rows = cart.findViewById(R.id.add_to_cart_list_view);
        assertEquals("AquaView\n$24.50 * 3\n$73.50\n", texts(rows.getAdapter().getView(0, null, rows)));
        // 113.49 at 8.25 % is 9.362925, rounded to 9.36.
        assertEquals("$113.49 $9.36 $122.85", text(cart, R.id.subtotal_text_ac) + " " + text(cart, R.id.tax_text_ac)
                + " " + text(cart, R.id.total_text_ac));

        // The tax extra is the text "null", and the cart counts 6 % instead; the total is 113.49 +
        // 6.81 = 120.30.
        ODMobilityAddToCartOrderContactLens unknownTax = start(ODMobilityAddToCartOrderContactLens.class, forEstablishment(1, "null"));
        // 6 % of 113.49 is 6.8094, rounded to 6.81.
        assertEquals("$113.49 $6.81 $120.30", text(unknownTax, R.id.subtotal_text_ac) + " "
                + text(unknownTax, R.id.tax_text_ac) + " " + text(unknownTax, R.id.total_text_ac));

        click(cart, R.id.paymentInfo);
        Intent payment = nextStarted(cart);
        assertEquals(ODMobilityPaymentInfo.class.getName(), payment.getComponent().getClassName());
        // Payment gets the rounded figures as doubles, compared within 1e-9 so float
        // representation does not matter.
        assertEquals(122.85, payment.getDoubleExtra("total", 0), 1e-9);
        assertEquals(113.49, payment.getDoubleExtra("subtotal", 0), 1e-9);
        assertEquals(9.36, payment.getDoubleExtra("tax", 0), 1e-9);
        // Adding more reopens ordering with the same tax text, and the cart screen finishes
        // itself.
        click(cart, R.id.add_more_to_cart_ac);
        assertEquals("8.25", nextStarted(cart).getStringExtra("intent_key_sales_tax"));
        assertTrue(cart.isFinishing());
    }

    /**
     * Carries the figures of the two-row cart above, 113.49 + 9.36 = 122.85, for establishment 2.
     */
    private static Intent toPayment() {
        return new Intent().putExtra("intent_key_establish_id", 2).putExtra("total", 122.85)
                .putExtra("subtotal", 113.49).putExtra("tax", 9.36);
    }

    @Test
    public void paymentPlacesTheOrderOfTheCartThenEmptiesItAndKeepsTheEntries() {
        addToCart("AquaView", "24.50", 3, 1);
        addToCart("ClearLens", "39.99", 1, 2);
        // nanoTime makes the e-mail unique to this run, so the fetched order listing can only
        // match the order placed here.
        String email = "buyer" + System.nanoTime() + "@mail.example";
        ODMobilityPaymentInfo payment = start(ODMobilityPaymentInfo.class, toPayment());
        assertEquals("$122.85", text(payment, R.id.total_charge_text));
        type(payment, R.id.first_name_pl, "Pat");
        type(payment, R.id.last_name_pl, "Kim");
        type(payment, R.id.email_addr_pl, email);
        type(payment, R.id.street_pl, "1 Main St");
        click(payment, R.id.submit_credit_details);

        Intent home = nextStarted(payment);
        assertEquals(ODMobilityHome.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP brings an existing home screen to the front and drops
        // the screens above it, rather than stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(payment.isFinishing());
        // The cart is emptied only after the order went through; compare the refused case below,
        // where the row stays.
        assertEquals(0, payment.getContentResolver().query(AddToCartContentProvider.CONTENT_URI, null, null, null, null).getCount());
        String orders = fetch("/api/v1/establishments/2/orders");
        // The order carries the amounts from the intent as strings, an empty phone since none was
        // typed, and one item per cart row with its product id and quantity.
        assertTrue(orders, orders.contains("\"order_subtotal_amount\": \"113.49\", \"phone\": \"\", \"email\": \"" + email
                + "\", \"last_name\": \"Kim\", \"first_name\": \"Pat\", \"order_tax_amount\": \"9.36\", \"order_total_amount\": \"122.85\", "
                + "\"order_items\": [{\"product_id\": \"1\", \"qty\": \"3\"}, {\"product_id\": \"2\", \"qty\": \"1\"}]"));

        // A fresh payment screen shows the entries typed before, so they outlive the finished
        // screen.
        ODMobilityPaymentInfo again = start(ODMobilityPaymentInfo.class, toPayment());
        assertEquals("Pat Kim " + email + " 1 Main St", text(again, R.id.first_name_pl) + " "
                + text(again, R.id.last_name_pl) + " " + text(again, R.id.email_addr_pl) + " " + text(again, R.id.street_pl));

        // An order that the server refuses is not placed, and the cart keeps it.
        addToCart("AquaView", "24.50", 3, 1);
        // Only the establishment id changes, to one the server refuses; the other figures stay as
        // in the accepted order.
        ODMobilityPaymentInfo refused = start(ODMobilityPaymentInfo.class, toPayment().putExtra("intent_key_establish_id", 99));
        click(refused, R.id.submit_credit_details);
        assertSendingFailed(refused);
        // A count of 1 shows the row added just above survived the failed send.
        assertEquals(1, refused.getContentResolver().query(AddToCartContentProvider.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void paymentRefusesAMissingNameOrEmail() {
        // The supplier fills name and e-mail; each row then changes one field, and the last row
        // sends an address with two at-signs to reach the format check rather than the empty
        // check.
        assertRefused(() -> {
            ODMobilityPaymentInfo payment = start(ODMobilityPaymentInfo.class, toPayment());
            type(payment, R.id.first_name_pl, "Pat");
            type(payment, R.id.last_name_pl, "Kim");
            type(payment, R.id.email_addr_pl, "pat@mail.example");
            return payment;
        }, R.id.submit_credit_details, new Object[][] {
                { R.id.first_name_pl, "", "Please enter your first name." },
                { R.id.last_name_pl, "", "Please enter your last name." },
                { R.id.email_addr_pl, "", "Please enter your e-mail address." },
                { R.id.email_addr_pl, "pat@mail@example", "Please enter a valid e-mail address." } });
    }

    /** Sets a reminder for the lens type at that wheel position, first used on 1 March 2027 at 9:00. */
    private static ODMobilityScheduleReminder setReminder(int typePosition) {
        ODMobilityScheduleReminder reminder = start(ODMobilityScheduleReminder.class, new Intent());
        click(reminder, R.id.scheduler_edit_contact_lens);
        View wheel = reminder.findViewById(R.id.scheduler_wheeler_type);
        // Each position is half the wheel's height, and a negative drag moves further down the
        // list; as the tests below show, position 0 is 2-week, 1 is 1-month and 2 has the 90-day
        // interval.
        drag(wheel, -typePosition * wheel.getHeight() / 2f);
        click(reminder, R.id.scheduler_first_use_date_edit);
        pickDateTime(2027, 2, 1, 9, 0);
        click(reminder, R.id.scheduler_add_reminder);
        return reminder;
    }

    @Test
    public void reminderSetsARepeatingAlarmThatRemindsTheUser() throws Exception {
        ODMobilityScheduleReminder reminder = setReminder(1);
        assertEquals("1-Month Lenses", text(reminder, R.id.scheduler_edit_contact_lens));
        // The confirmation dialog states the repeat period; its positive button confirms and
        // finishes the screen.
        assertTrue(dialogMessage().endsWith("\nIt will remind you every one month"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reminder.isFinishing());

        AlarmManager alarms = (AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The first alarm falls one interval, 30 days, after the picked first use; the literal
        // ":0" plus minute 0 gives ":00".
        assertEquals("2027-3-31 9:00", first.get(Calendar.YEAR) + "-" + (first.get(Calendar.MONTH) + 1) + "-"
                + first.get(Calendar.DAY_OF_MONTH) + " " + first.get(Calendar.HOUR_OF_DAY) + ":0" + first.get(Calendar.MINUTE));
        // 30 × 86,400,000 = 2,592,000,000 ms exceeds the int range, so the 30L keeps the product
        // in long arithmetic.
        assertEquals(30L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());

        ODMobilityScheduleReminder again = start(ODMobilityScheduleReminder.class, new Intent());
        // A new reminder screen reads back the saved schedule, formatting the first trigger with
        // the default date-time format.
        assertEquals("* There is already a contact lens reminder scheduled starting "
                + DateFormat.getDateTimeInstance().format(first.getTime()) + " and repeating every one month.\n\n"
                + "Scheduling a new reminder deletes the old one.", text(again, R.id.scheduler_note));

        // Firing the alarm's PendingIntent by hand and idling the main looper runs what the alarm
        // targets, which must post the notification.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("It is time to change your contact lenses.", shadowOf(notification).getContentText());
        // Tapping the notification reopens the reminder screen.
        assertEquals(ODMobilityScheduleReminder.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderIntervalFollowsTheLensType() {
        // 24 × 60 × 60 = 86,400 fits an int; the 1000L makes the product a long, and multiplying
        // by a long day keeps 90 days at 7,776,000,000 ms from overflowing.
        long day = 24 * 60 * 60 * 1000L;
        long[] intervals = { 14 * day, 30 * day, 90 * day };
        for (int type = 0; type < intervals.length; type++) {
            setReminder(type);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
            assertEquals(intervals[type], shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        }
    }

    @Test
    public void reminderWantsTypeAndTimeAndItsTypeWheelKeepsItsPlace() {
        ODMobilityScheduleReminder reminder = start(ODMobilityScheduleReminder.class, new Intent());
        click(reminder, R.id.scheduler_first_use_date_edit);
        pickDateTime(2027, 2, 1, 9, 0);
        // Only a date was picked, no lens type, so adding is refused with a toast and the note
        // stays invisible.
        click(reminder, R.id.scheduler_add_reminder);
        assertEquals("enter type and time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, reminder.findViewById(R.id.scheduler_note).getVisibility());

        // The type wheel reopens where it was left.
        View wheel = reminder.findViewById(R.id.scheduler_wheeler_type);
        click(reminder, R.id.scheduler_edit_contact_lens);
        // Moves the wheel one position down, reopens it, then moves one position up, ending on the
        // first type.
        drag(wheel, -wheel.getHeight() / 2f);
        click(reminder, R.id.scheduler_edit_contact_lens);
        drag(wheel, wheel.getHeight() / 2f);
        assertEquals("2-Week Lenses", text(reminder, R.id.scheduler_edit_contact_lens));
    }
}
