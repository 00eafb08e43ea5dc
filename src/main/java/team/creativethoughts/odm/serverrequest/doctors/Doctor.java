/*
 * Holds one doctor's listing fields and turns a JSON array of doctor records from the server into
 * an array of these objects. parse builds each element from a fresh instance and writes the
 * private fields directly, since the class has no setters. After that, the values are read through
 * the getters or toString.
 */
package team.creativethoughts.odm.serverrequest.doctors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctor {
	
	private int    mId;
	private String mFirstName;
	private String mLastName;
	private String mSpeciality;
	private String mProfile;
	private String mOfficeHours;
	private String mImageURL;
	
	public Doctor() {
	}
	
	public Doctor(int id, String firstName, String lastName, String speciality, String profile, String officeHours, String imageUrl) {
		this.mId          = id;
		this.mFirstName   = firstName;
		this.mLastName    = lastName;
		this.mSpeciality  = speciality;
		this.mProfile     = profile;
		this.mOfficeHours = officeHours;
		this.mImageURL    = imageUrl;
	}
	
	/**
	 * Returns null, not an empty array, when the array is empty. It also returns null when the
	 * text is not a JSON array or any element lacks one of the seven keys, so one bad record drops
	 * the whole list. The receiver's own fields are never read or changed.
	 */
	public Doctor[] parse(String input){
		JSONArray  jsonArray = null;
		JSONObject json = null;
		Doctor[] out = null;
		try{
			jsonArray = new JSONArray(input);
			if(jsonArray.length() == 0){
				return null;
			}
			out  = new Doctor[jsonArray.length()];
			for (int i = 0; i<out.length; i++){
				json = new JSONObject(jsonArray.getString(i));
				 Doctor doctor = new Doctor();
				 // The id is fetched as a string and parsed, so "12" gives 12. Text that is not an
				 // integer throws NumberFormatException, which the JSONException handler does not
				 // catch.
				 doctor.mId = Integer.parseInt(json.getString("id"));
				 doctor.mFirstName = json.getString("first_name");
				 doctor.mLastName = json.getString("last_name");
				 doctor.mSpeciality = json.getString("speciality");
				 doctor.mProfile = json.getString("profile");
				 doctor.mImageURL = json.getString("image_url");
				 doctor.mOfficeHours = json.getString("office_hours");
				 out[i] = doctor;
			 }   
		}
		catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		return out;
	}

	
	
	@Override
	public String toString() {
		return "Doctor [mId=" + mId + ", mFirstName=" + mFirstName
				+ ", mLastName=" + mLastName + ", mSpeciality=" + mSpeciality
				+ ", mProfile=" + mProfile + ", mOfficeHours=" + mOfficeHours
				+ ", mImageURL=" + mImageURL + "]";
	}
	
	public int getmId() {
		return mId;
	}
	
	public String getmFirstName() {
		return mFirstName;
	}
	
	public String getmLastName() {
		return mLastName;
	}
	
	public String getmSpeciality() {
		return mSpeciality;
	}
	
	public String getmProfile() {
		return mProfile;
	}
	
	public String getmOfficeHours() {
		return mOfficeHours;
	}
	
	public String getmImageURL() {
		return mImageURL;
	}

}
