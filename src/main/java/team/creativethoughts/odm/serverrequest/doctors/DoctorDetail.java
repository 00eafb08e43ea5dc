/*
 * Holds a single doctor's detail record and fills it from one JSON object returned by the server.
 * parse creates and returns a new instance rather than filling the receiver, so callers write new
 * DoctorDetail().parse(text) and then use the getters.
 */
package team.creativethoughts.odm.serverrequest.doctors;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetail {
	
	private int    mId;
	private String mName;
	private String mSpeciality;
	private String mOfficeHours;
	private String mImageURL;
	
	public DoctorDetail() {
	}
	
	public DoctorDetail(int id, String name, String lastName, String speciality, String profile, String officeHours, String imageUrl) {
		this.mId          = id;
		this.mName        = name;
		this.mSpeciality  = speciality;
		this.mOfficeHours = officeHours;
		this.mImageURL    = imageUrl;
	}
	
	/**
	 * Returns null for an empty object {}, for text that is not a JSON object, and when any of the
	 * five keys is missing. In the last two cases the JSONException is printed and control falls
	 * through to the final return null. A non-numeric id throws NumberFormatException out of the
	 * method.
	 */
	public DoctorDetail parse(String input){
		JSONObject json = null;
		try{
			json = new JSONObject(input);
			if(json.length() == 0){
				return null;
			}
			DoctorDetail doctor = new DoctorDetail();
			doctor.mId = Integer     .parseInt(json.getString("id"));
			doctor.mName =              json.getString("name");
			doctor.mSpeciality =        json.getString("speciality");
			doctor.mImageURL =          json.getString("image_url");
			doctor.mOfficeHours =       json.getString("office_hours");
			 return doctor;
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	public String toString() {
		return "Doctor [mId=" + mId + ", mName=" + mName
				+ ", mSpeciality=" + mSpeciality
				+ ", mOfficeHours=" + mOfficeHours
				+ ", mImageURL=" + mImageURL + "]";
	}
	
	public int getmId() {
		return mId;
	}
	
	public String getmName() {
		return mName;
	}
	
	public String getmSpeciality() {
		return mSpeciality;
	}
	
	public String getmOfficeHours() {
		return mOfficeHours;
	}
	
	public String getmImageURL() {
		return mImageURL;
	}

}
