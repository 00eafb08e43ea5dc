/*
 * Shows two buttons, and each one opens ODMobilityWebViewScreen with its own fixed URL under the
 * "intent_key_url" extra. A network check runs when the screen is created, but both buttons are
 * set up whatever it returns.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityMyEyeHealth extends Activity implements Utils {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_eye_health);
		
		NetConnectivityCheck.checkNet(getApplicationContext(), this);

		// Both button ids must be in the my_eye_health layout, or findViewById returns null and
		// setting the listener throws.
		Button vswBtn = (Button) findViewById(R.id.my_eye_health_btn_order_lenses);

		vswBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button's URL is fixed, and nothing about the establishment goes into the
				// Intent.
				String url = "http://www.eyeclinic.example/index.cfm?fuseaction=site.forms";
				Intent vswIntent = new Intent(ODMobilityMyEyeHealth.this, ODMobilityWebViewScreen.class);
				vswIntent.putExtra("intent_key_url", url);
				startActivity(vswIntent);
			}
		});

		Button ppBtn = (Button) findViewById(R.id.my_eye_health_btn_patient_portal);

		ppBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://www.revolutionphr.com/portal/welcome.htm;jsessionid=SESSION_ID_PLACEHOLDER";
				Intent vswIntent = new Intent(ODMobilityMyEyeHealth.this, ODMobilityWebViewScreen.class);
				vswIntent.putExtra("intent_key_url", url);
				startActivity(vswIntent);
			}
		});
	}
}
