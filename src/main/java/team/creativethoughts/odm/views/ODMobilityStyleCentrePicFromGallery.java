/*
 * Lets the user get a picture, shows it with the glasses image downloaded from the intent's URL,
 * and opens the fitting appointment for the establishment it was given. Three protected hooks set
 * the button label, the intent that fetches a picture and how its result becomes a bitmap, so a
 * subclass can change the source while onActivityResult stays the same.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

/**
 * Shows a picture chosen from the gallery with the chosen pair's see-through image over it, and
 * leads on to the fitting appointment.
 */
public class ODMobilityStyleCentrePicFromGallery extends Activity implements Utils {

	/**
	 * onActivityResult accepts only results carrying this code.
	 */
	private static final int REQUEST_PICTURE = 1;

	private int mEstId;
	private ImageView mPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_from_gallery);
		// -1 when absent; passed on unchanged to the appointment screen.
		mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);

		mPicture = (ImageView) findViewById(R.id.imgView);
		ImageView glasses = (ImageView) findViewById(R.id.imageView);
		// A missing URL leaves the overlay empty, since the placeholder is null.
		new DrawableBackgroundDownloader().loadDrawable(getIntent().getStringExtra("intent_key_spec_uri"),
				glasses, null);

		Button getPicture = (Button) findViewById(R.id.buttonLoadPicture);
		getPicture.setText(getPictureLabel());
		getPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(getPictureIntent(), REQUEST_PICTURE);
			}
		});

		Button appointment = (Button) findViewById(R.id.takeappointmentbtn);
		appointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent request_app = new Intent(ODMobilityStyleCentrePicFromGallery.this,
						ODMobilityFittingAppointment.class);
				request_app.putExtra("intent_key_establish_id", mEstId);
				startActivity(request_app);
			}
		});
	}

	protected int getPictureLabel() {
		return R.string.style_centre_choose_lib;
	}

	protected Intent getPictureIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** The picture that the gallery picked, or null when it can't be read. */
	protected Bitmap getPicture(Intent data) {
		try {
			// The gallery's result holds a content URI; an unreadable stream or an undecodable
			// file gives null, and the stream is closed either way.
			InputStream in = getContentResolver().openInputStream(data.getData());
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ODMobility", "Picture not read", e);
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null result keeps whatever picture is already shown.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
			Bitmap picture = getPicture(data);
			if (picture != null) {
				mPicture.setImageBitmap(picture);
			}
		}
	}
}
