/*
 * Turns the server's JSON object for one establishment into a holder whose fields only parse sets,
 * with the flat street, city, state and zip keys grouped into an Address and the
 * insurance_companies and photos arrays turned into arrays of inner objects. Callers call parse on
 * any instance and use the new object it returns; the getters then only read. The inner classes
 * are not static, so each is made through the detail object that holds it.
 */
package team.creativethoughts.odm.serverrequest.establishment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One establishment's details, as the detail request returns them: the fields of Establishment
 * and the mission, emergency contact, Facebook page, sales tax, insurance companies and photos.
 */
public class EstablishmentDetail {
	/**
	 * Every field stays null on an instance made with the constructor, as only parse fills them.
	 */
	private String mEmailId;
	private String mPhoneNumber;
	private String mAboutUs;
	private Address mAddress;
	private String mHoursOfOperations;
	private String mMission;
	private String mEmergencyContactName;
	private String mEmergencyContactNumber;
	private String mFacebookId;
	private String msaleTaxPercentage;
	private InsuranceCompany[] mInsuranceCompanies;
	private Photo[] mPhotos;

	/**
	 * Factory used on a throwaway instance. Every key is required but an insurance company's
	 * website; a missing one, a JSON error or an empty object {} gives null.
	 */
	public EstablishmentDetail parse(String input) {
		try {
			JSONObject json = new JSONObject(input);
			if (json.length() == 0) {
				return null;
			}
			// The result is a new object; the instance parse was called on is left unchanged.
			EstablishmentDetail detail = new EstablishmentDetail();
			detail.mEmailId = json.getString("email");
			detail.mPhoneNumber = json.getString("phone");
			detail.mAboutUs = json.getString("about_us");
			detail.mAddress = detail.new Address(json.getString("street"), json.getString("city"),
					json.getString("state"), json.getString("zip"));
			detail.mHoursOfOperations = json.getString("hours_of_operations");
			detail.mMission = json.getString("mission");
			detail.mEmergencyContactName = json.getString("emergency_contact_name");
			detail.mEmergencyContactNumber = json.getString("emergency_contact_number");
			detail.mFacebookId = json.getString("facebook_id");
			// A JSON null comes back as the text "null", which the tax parsers treat as unknown.
			detail.msaleTaxPercentage = json.getString("sale_tax_percentage");

			JSONArray companies = json.getJSONArray("insurance_companies");
			// An empty array gives a zero-length array, not null.
			detail.mInsuranceCompanies = new InsuranceCompany[companies.length()];
			for (int i = 0; i < companies.length(); i++) {
				JSONObject company = companies.getJSONObject(i);
				// Only an absent website key gives null; name and image_url must be present, so
				// one company missing its image aborts the whole parse.
				detail.mInsuranceCompanies[i] = detail.new InsuranceCompany(company.getString("name"),
						company.has("website") ? company.getString("website") : null,
						company.getString("image_url"));
			}
			// The photos key must be present, even as an empty array.
			JSONArray photos = json.getJSONArray("photos");
			detail.mPhotos = new Photo[photos.length()];
			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);
				// The thumbnail URL comes first, the full image URL second.
				detail.mPhotos[i] = detail.new Photo(photo.getString("image_thumb_url"),
						photo.getString("image_url"));
			}
			return detail;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getmEmailId() {
		return mEmailId;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public String getmAboutUs() {
		return mAboutUs;
	}

	public Address getmAddress() {
		return mAddress;
	}

	public String getmHoursOfOperations() {
		return mHoursOfOperations;
	}

	public String getmMission() {
		return mMission;
	}

	public String getmEmergencyContactName() {
		return mEmergencyContactName;
	}

	public String getmEmergencyContactNumber() {
		return mEmergencyContactNumber;
	}

	public String getmFacebookId() {
		return mFacebookId;
	}

	/**
	 * The tax is kept as the text the server sent, not as a number.
	 */
	public String getMsaleTaxPercentage() {
		return msaleTaxPercentage;
	}

	public InsuranceCompany[] getmInsuranceCompanies() {
		return mInsuranceCompanies;
	}

	public Photo[] getmPhotos() {
		return mPhotos;
	}

	public class Address {
		private final String mStreet, mCity, mState, mZip;

		public Address(String street, String city, String state, String zip) {
			mStreet = street;
			mCity = city;
			mState = state;
			mZip = zip;
		}

		public String getStreet() {
			return mStreet;
		}

		public String getCity() {
			return mCity;
		}

		public String getState() {
			return mState;
		}

		public String getZip() {
			return mZip;
		}
	}

	public class InsuranceCompany {
		private final String mName, mWebsite, mImageUrl;

		public InsuranceCompany(String name, String website, String imageUrl) {
			mName = name;
			mWebsite = website;
			mImageUrl = imageUrl;
		}

		public String getName() {
			return mName;
		}

		/** Null when the company has no website. */
		public String getWebsite() {
			return mWebsite;
		}

		public String getImageUrl() {
			return mImageUrl;
		}
	}

	public class Photo {
		private final String mThumbUrl, mImageUrl;

		public Photo(String thumbUrl, String imageUrl) {
			mThumbUrl = thumbUrl;
			mImageUrl = imageUrl;
		}

		public String getThumbUrl() {
			return mThumbUrl;
		}

		public String getImageUrl() {
			return mImageUrl;
		}
	}
}
