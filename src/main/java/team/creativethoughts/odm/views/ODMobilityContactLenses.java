/*
 * Shows a menu with two buttons for one establishment. One opens the contact-lens order screen and
 * passes on the establishment id and the sales-tax string this screen was started with; the other
 * opens the schedule-reminder screen and passes on the id only.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityContactLenses extends Activity implements
        View.OnClickListener, Utils {
    private int mEstId;
    private String mSalesTaxPer;

    private Button mOrderContactLens;
    private Button mContactLensScheduleReminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.contact_lenses_title);
        setContentView(R.layout.contact_lenses);

        // A missing id extra defaults to 1 here. mSalesTaxPer is null when its extra is absent.
        // Both values are passed on unchanged.
        mEstId = getIntent().getIntExtra("intent_key_establish_id", 1);
        mSalesTaxPer = getIntent().getStringExtra("intent_key_sales_tax");
        mOrderContactLens = (Button) findViewById(R.id.contact_lenses_btn_order_lenses);
        mContactLensScheduleReminder = (Button) findViewById(R.id.contact_lenses_btn_schedule_reminder);
        mOrderContactLens.setOnClickListener(this);
        mContactLensScheduleReminder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // One listener serves both buttons, and the clicked view's id picks the screen to open.
        switch (view.getId()) {

        case R.id.contact_lenses_btn_order_lenses:
            // Start New Activity when "Order Contact Lens" is clicked.

            Intent orderContactLens = new Intent(this,
                    ODMobilityOrderContactLens.class);

            orderContactLens.putExtra("intent_key_establish_id", mEstId);
            orderContactLens.putExtra("intent_key_sales_tax", mSalesTaxPer);

            // Started without requesting a result, so neither target sends anything back to this
            // screen.
            startActivity(orderContactLens);
            break;

        case R.id.contact_lenses_btn_schedule_reminder:
            // Start New Activity when "ScheduleReminder" is clicked.

            Intent schedulerContactLens = new Intent(this,
                    ODMobilityScheduleReminder.class);

            schedulerContactLens.putExtra("intent_key_establish_id", mEstId);

            startActivity(schedulerContactLens);

            break;

        default:
            break;

        }
    }
}
