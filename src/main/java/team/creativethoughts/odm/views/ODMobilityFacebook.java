/*
 * Shows a Facebook menu with two buttons. One opens the like page and the other opens the rating
 * page, and each passes on the fan page id that this screen received in its own intent.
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

/**
 * This class provides facebook options.
 * 
 *
 */
public class ODMobilityFacebook extends Activity implements Utils {

	private int mEstId;
	private String mFanPageId;
	private Button mLikeUsFacebookBtn, mRateMeFacebookBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEstId = getIntent().getIntExtra("intent_key_establish_id",-1);
		mFanPageId = getIntent().getStringExtra("intent_key_establish_fb_app_id");
		// The layout is shown whatever this check returns.
		NetConnectivityCheck.checkNet(getApplicationContext(), this);
		
		setContentView(R.layout.facebook_layout);

		mLikeUsFacebookBtn = (Button) findViewById(R.id.facebook_like_us);
		mLikeUsFacebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent likeme = new Intent(ODMobilityFacebook.this, ODMobilityFacebookLikeUs.class);
				// Passed under the same key it arrived with. It is null if the launching intent
				// had no such extra.
				likeme.putExtra("intent_key_establish_fb_app_id", mFanPageId);
				startActivity(likeme);
			}
		});
		
		mRateMeFacebookBtn = (Button) findViewById(R.id.facebook_btn_rate_us);
		mRateMeFacebookBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                
				Intent rateme = new Intent(ODMobilityFacebook.this, ODMobilityFacebookRateMe.class);
				// Same key and value as the like button, so both pages get the same fan page id.
				rateme.putExtra("intent_key_establish_fb_app_id", mFanPageId);
				startActivity(rateme);

			}
		});

	}
	
}
