/*
 * Holds one glasses product read from a server JSON array, with optional transparent-image URLs
 * and a list of photos. parse can be called on any instance and builds new Glasses objects, one
 * per array element, filling their fields directly. getPhotos turns each element's "photos" array
 * into Photo objects. A failure on a required key makes parse return null for the whole array,
 * while the three optional parts fall back to null for that item only.
 */
package team.creativethoughts.odm.serverrequest.glasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Glasses {
	
	private int mId;
	private String mName;
	private String mBrand;
	/**
	 * Price text is kept as received from the "amount" key and is not parsed as a number.
	 */
	private String mAmount;
	private String mDescription;
	private String mImageThumbUrl;
	private String mImageUrl;
	private String mTransparentImageThumbUrl;
	private String mTransparentImageUrl;
	/**
	 * This is null when the item had no "photos" key, or had an empty or malformed photos array.
	 */
	private Photo[] mPhotos;

	public Glasses() {
		super();
	}

	public Glasses(int mId, String mName, String mBrand, String mAmount,
			String mDescription, String mImageThumbUrl, String mImageUrl) {
		super();
		this.mId = mId;
		this.mName = mName;
		this.mBrand = mBrand;
		this.mAmount = mAmount;
		this.mDescription = mDescription;
		this.mImageThumbUrl = mImageThumbUrl;
		this.mImageUrl = mImageUrl;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmBrand() {
		return mBrand;
	}

	public void setmBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public String getmAmount() {
		return mAmount;
	}

	public void setmAmount(String mAmount) {
		this.mAmount = mAmount;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmImageThumbUrl() {
		return mImageThumbUrl;
	}

	public void setmImageThumbUrl(String mImageThumbUrl) {
		this.mImageThumbUrl = mImageThumbUrl;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}
	

	public Photo[] getmPhotos() {
		return mPhotos;
	}

	public void setmPhotos(Photo[] mPhotos) {
		this.mPhotos = mPhotos;
	}

	public void setmTransparentImageThumbUrl(String mTransparentImageThumbUrl) {
		this.mTransparentImageThumbUrl = mTransparentImageThumbUrl;
	}

	public void setmTransparentImageUrl(String mTransparentImageUrl) {
		this.mTransparentImageUrl = mTransparentImageUrl;
	}

	
	public String getmTransparentImageThumbUrl() {
		return mTransparentImageThumbUrl;
	}

	public String getmTransparentImageUrl() {
		return mTransparentImageUrl;
	}

	
	/** Parses a JSON array of glasses.
	 * @param result the JSON array text
	 * @return the parsed glasses, or null if the array is empty or malformed
	 */
	public Glasses[] parse(String result) {
		JSONArray jsonArray = null;
		Glasses[] lenses = null;
		try {
			jsonArray = new JSONArray(result);
			// An empty array returns null rather than a zero-length array, so callers must check
			// for null in both the empty and the error case.
			if (jsonArray.length() != 0) {
				lenses = new Glasses[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as text and re-parsed as an object. An element that is
					// not an object throws JSONException, and the whole parse then returns null,
					// dropping items already built.
					JSONObject jObject = new JSONObject(jsonArray.getString(i));
					Glasses glasses = new Glasses();
					// The id arrives as a string. A value that is not an integer throws
					// NumberFormatException, which the JSONException handler below does not catch,
					// so it leaves parse.
					glasses.mId = Integer.parseInt(jObject.getString("id"));
					glasses.mName = jObject.getString("name");
					glasses.mBrand = jObject.getString("brand");
					glasses.mAmount = jObject.getString("amount");
					glasses.mDescription = jObject.getString("description");
					glasses.mImageUrl = jObject.getString("main_image_url");
					glasses.mImageThumbUrl = jObject.getString("main_image_thumb_url");
					// Transparent image URLs and photos are optional: any exception here only
					// nulls that field and the item is kept, unlike with the required keys above.
					try {
						glasses.mTransparentImageThumbUrl = jObject.getString("transparent_image_thumb_url");
					} catch (Exception e) {
						glasses.mTransparentImageThumbUrl = null;
					}
					try {
						glasses.mTransparentImageUrl = jObject.getString("transparent_image_url");
					} catch (Exception e) {
						glasses.mTransparentImageUrl = null;
					} 
					try {
						glasses.mPhotos = getPhotos(jObject.getJSONArray("photos"));
					} catch (Exception e) {
						glasses.mPhotos = null;
					}
					lenses[i] = glasses;
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return lenses;
	}
	

	
	/**
	 * Returns null for an empty array or on any JSONException, so one bad photo drops all of that
	 * item's photos. The array is built in this instance's own mPhotos field before being
	 * returned. When called from parse, the parsing instance therefore also holds the most recent
	 * photos array built.
	 */
	private Photo[] getPhotos(JSONArray jsonArray){
		 JSONObject jObj = null;
		 try {
			if (jsonArray.length() != 0) {
			 
				 mPhotos = new Photo[jsonArray.length()];
				 for (int i = 0; i < jsonArray.length(); i++) {
					 jObj = new JSONObject(jsonArray.getString(i));
					 mPhotos[i] = new Photo(jObj.getString("id")
						   ,jObj.getString("photo_file_name")
						   ,jObj.getString("image_thumb_url")
						   ,jObj.getString("image_url")
						 );
				}
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mPhotos;	
	}

	/**
	 * Photo is an inner, non-static class, so each Photo needs an enclosing Glasses instance,
	 * which getPhotos supplies implicitly. All four values stay as the strings read from the JSON
	 * keys.
	 */
	public class Photo{
		String id,photoFileName,thumbUrl,imageUrl;

		public Photo(String id, String photoFileName, String thumbUrl,
				String imageUrl) {
			super();
			this.id = id;
			this.photoFileName = photoFileName;
			this.thumbUrl = thumbUrl;
			this.imageUrl = imageUrl;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPhotoFileName() {
			return photoFileName;
		}

		public void setPhotoFileName(String photoFileName) {
			this.photoFileName = photoFileName;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		
	}

	/**
	 * Only the seven constructor fields are printed; the transparent URLs and photos are left out.
	 */
	@Override
	public String toString() {
		return "ContactLense [mId=" + mId + ", mName=" + mName + ", mBrand="
				+ mBrand + ", mAmount=" + mAmount + ", mDescription="
				+ mDescription + ", mImageThumbUrl=" + mImageThumbUrl
				+ ", mImageUrl=" + mImageUrl + "]";
	}
	

}
