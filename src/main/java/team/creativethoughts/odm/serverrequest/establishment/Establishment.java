/*
 * Turns a JSON array of establishment records from the server into Establishment objects, each
 * holding contact details, a description, opening hours and a nested Address built from four flat
 * fields. A blank instance's parse method does the work and returns a fresh array without changing
 * itself. The parsed objects are then only read through the getters.
 */
package team.creativethoughts.odm.serverrequest.establishment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Establishment {
	private int mId ;
	private String mName;
	private String mEmailId;
	private String mPhoneNumber;
	private String mAboutUs;
	private Address mAddress;
	private String mHoursOfOperations;


	/**
	 * Returns null both for an empty array and for any JSONException, such as a missing key, so
	 * callers cannot tell the two apart. A record like {"id":"7",...} yields mId 7, while a
	 * non-numeric id throws NumberFormatException, which is not caught here.
	 */
	public Establishment[] parse(String message) {
		JSONArray jsonTransactionObjects = null;
		Establishment[] mEstablishmentList = null;
		try {
			jsonTransactionObjects = new JSONArray(message);

			if(jsonTransactionObjects.length() == 0){
				return null;
			}

			mEstablishmentList = new Establishment[jsonTransactionObjects.length()];

			for (int i = 0; i < jsonTransactionObjects.length(); i++) {

				// Reading the element as a string and parsing it again accepts both a nested JSON
				// object and a string that itself holds JSON.
				JSONObject jsonTransactionObject = new JSONObject(jsonTransactionObjects.getString(i));
				Establishment mEstablishment = new Establishment();
				mEstablishment.mId = Integer.parseInt(jsonTransactionObject.getString("id"));
				mEstablishment.mName = jsonTransactionObject.getString("name");
				mEstablishment.mEmailId = jsonTransactionObject.getString("email");

				mEstablishment.mPhoneNumber = jsonTransactionObject.getString("phone");
				mEstablishment.mAboutUs = jsonTransactionObject.getString("about_us");
				// Address is an inner class, so this one is bound to the instance running parse,
				// not to the new Establishment. All four address keys are required, like the other
				// keys.
				mEstablishment.mAddress = new Address(jsonTransactionObject.getString("street"), jsonTransactionObject.getString("city"),
						jsonTransactionObject.getString("state"), jsonTransactionObject.getString("zip"));

				mEstablishment.mHoursOfOperations = jsonTransactionObject.getString("hours_of_operations");

				mEstablishmentList[i] = mEstablishment;

			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mEstablishmentList;
	}

	public int getmId() {
		return mId;
	}
	public String getmName() {
		return mName;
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
	public String getmHoursOfOperations() {
		return mHoursOfOperations;
	}
	public Address getmAddress() {
		return mAddress;
	}
	/**
	 * This is a non-static inner class, so constructing one needs an enclosing Establishment
	 * instance. Its setters are the only way to change an establishment's data after parsing.
	 */
	public class Address{
		String mStreet;
		String mCity;
		String mState;
		String mZip;

		public Address(String mStreet, String mCity, String mState, String mZip) {
			super();
			this.mStreet = mStreet;
			this.mCity = mCity;
			this.mState = mState;
			this.mZip = mZip;
		}

		public Address() {
			super();
		}

		public String getStreet() {
			return mStreet;
		}
		public void setStreet(String mStreet) {
			this.mStreet = mStreet;
		}
		public String getCity() {
			return mCity;
		}
		public void setCity(String mCity) {
			this.mCity = mCity;
		}
		public String getState() {
			return mState;
		}
		public void setState(String mState) {
			this.mState = mState;
		}
		public String getZip() {
			return mZip;
		}
		public void setZip(String mZip) {
			this.mZip = mZip;
		}


	}

	@Override
	public String toString() {
		// The address is left out of this text.
		return mId + " "+mName+" "+" "+mEmailId+" "+mPhoneNumber+" "+mAboutUs+" "+mHoursOfOperations;
	}
}
