/*
 * Holds one fitting appointment: a numeric id, a person's first and last name, email, phone, visit
 * date and product id. It also converts a server JSON array into an array of appointments. Objects
 * come either from the constructors and setters or from parse, which is called on a blank instance
 * and returns new objects without touching that instance.
 */
package team.creativethoughts.odm.serverrequest.fittingappointments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FittingAppointment {
	private int mId ;
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mPhone;
	private String mDateOfVisit;
	private String mProductId;

	public void setmId(int mId) {
		this.mId = mId;
	}
	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}
	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	/**
	 * The argument becomes the value returned by getDateOfVisit.
	 */
	public void setmDateOfVisit(String mAmount) {
		this.mDateOfVisit = mAmount;
	}
	public void setmProductId(String mPurposeOfVisit) {
		this.mProductId = mPurposeOfVisit;
	}
	public int getId() {
		return mId;
	}
	public String getFirstName() {
		return mFirstName;
	}
	public String getLastName() {
		return mLastName;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getPhone() {
		return mPhone;
	}
	public String getDateOfVisit() {
		return mDateOfVisit;
	}
	public String getProductId() {
		return mProductId;
	}
	/**
	 * The last argument becomes the value returned by getProductId.
	 */
	public FittingAppointment(int mId, String mFirstName, String mLastName,
					   String mAmount, String mEmail, String mPhone,String mDateOfVisit, String mPurposeOfVisit) {
		super();
		this.mId = mId;
		this.mFirstName = mFirstName;
		this.mLastName = mLastName;
		this.mEmail = mEmail;
		this.mPhone = mPhone;
		this.mDateOfVisit = mDateOfVisit;
		this.mProductId = mPurposeOfVisit;

	}
	public FittingAppointment() {
		super();
	}



	/**
	 * Returns null for an empty array or on any JSONException, such as a missing key. It throws
	 * NumberFormatException if doctor_id is not a decimal integer; for example,
	 * {"doctor_id":"12",...} gives an id of 12.
	 */
	public FittingAppointment[] parse(String message) {
		JSONArray jsonPaymentObjects = null;
		FittingAppointment[] mPaymentList = null;
		try {
			jsonPaymentObjects = new JSONArray(message);

			if(jsonPaymentObjects.length() == 0){
				return null;
			}

			mPaymentList = new FittingAppointment[jsonPaymentObjects.length()];

			for (int i = 0; i < jsonPaymentObjects.length(); i++) {

				// Reading the element as a string and parsing it again accepts both a nested JSON
				// object and a string holding JSON.
				JSONObject jsonTransactionObject = new JSONObject(jsonPaymentObjects.getString(i));
				FittingAppointment mPayment = new FittingAppointment();
				// For parsed objects the id comes from the doctor_id key, so getId returns that
				// value.
				mPayment.mId = Integer.parseInt(jsonTransactionObject.getString("doctor_id"));
				mPayment.mFirstName = jsonTransactionObject.getString("first_name");
				mPayment.mLastName = jsonTransactionObject.getString("last_name");
				mPayment.mEmail = jsonTransactionObject.getString("email");
				mPayment.mDateOfVisit = jsonTransactionObject.getString("appointment_date");
				mPayment.mPhone = jsonTransactionObject.getString("phone");
				mPayment.mProductId = jsonTransactionObject.getString("product_id");
				mPaymentList[i] = mPayment;

			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mPaymentList;
	}

	@Override
	public String toString() {
		// The text includes every field except the product id.
		return "ContactLense [mId=" + mId + ", mName=" + mFirstName
				+ ", mBrand=" + mLastName + ", mDescription="
				+ mEmail + ", mImageThumbUrl="
				+ mPhone + ", mImageUrl=" +mDateOfVisit
				+ "]";
	}



}
