package team.creativethoughts.odm.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import team.creativethoughts.odm.R;

/**
 * Shows a photo taken with the camera with the chosen pair's see-through image over it, and leads
 * on to the fitting appointment.
 */
public class ODMobilityStyleCentreTakePhoto extends ODMobilityStyleCentrePicFromGallery {

	@Override
	protected int getPictureLabel() {
		return R.string.style_centre_take_photo;
	}

	@Override
	protected Intent getPictureIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/** The camera hands back a small bitmap under "data". */
	@Override
	protected Bitmap getPicture(Intent data) {
		return (Bitmap) data.getExtras().get("data");
	}
}
