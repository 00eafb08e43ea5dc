/*
 * Holds one appointment's contact details, visit date and purpose, and turns a server JSON array
 * of appointment objects into an array of them. parse neither reads nor changes its receiver and
 * builds fresh objects, so callers use a throwaway instance. An empty array or JSON it cannot read
 * gives null, not an empty array.
 */
package team.creativethoughts.odm.serverrequest.appointments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment {
    private int mId;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPhone;
    private String mDateOfVisit;
    private String mPurposeOfVisit;

    public Appointment() {
    }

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

    public void setmDateOfVisit(String mDateOfVisit) {
        this.mDateOfVisit = mDateOfVisit;
    }

    public void setmPurposeOfVisit(String mPurposeOfVisit) {
        this.mPurposeOfVisit = mPurposeOfVisit;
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

    public String getPurposeOfVisit() {
        return mPurposeOfVisit;
    }

    /**
     * The mAmount argument is accepted but never stored.
     */
    public Appointment(int mId, String mFirstName, String mLastName,
                       String mAmount, String mEmail, String mPhone, String mDateOfVisit,String mPurposeOfVisit) {

        this.mId = mId;
        this.mFirstName = mFirstName;
        this.mLastName = mLastName;
        this.mEmail = mEmail;
        this.mPhone = mPhone;
        this.mDateOfVisit = mDateOfVisit;
        this.mPurposeOfVisit=mPurposeOfVisit;
    }

    public Appointment[] parse(String value) {

        try {
            // Each element needs the keys id, first_name, last_name, email, date_of_visit, phone
            // and purpose_of_visit; if any key is missing, a JSONException is thrown and the whole
            // parse returns null.
            JSONArray apointMentList = new JSONArray(value);
            if (apointMentList.length() == 0) {
                return null;
            } else {
                Appointment[] payMethList = new Appointment[apointMentList.length()];
                for (int i = 0; i < apointMentList.length(); i++) {
                    // The element is read as a string and then parsed again into its own
                    // JSONObject.
                    JSONObject rnJsonObj = new JSONObject(apointMentList.getString(i));
                    Appointment appointMent = new Appointment();

                    // id may be a JSON number or a numeric string, so 42 and "42" both give 42; a
                    // non-numeric value throws NumberFormatException, which this method does not
                    // catch.
                    appointMent.mId = Integer.parseInt(rnJsonObj.getString("id"));
                    appointMent.mFirstName = rnJsonObj.getString("first_name");
                    appointMent.mLastName = rnJsonObj.getString("last_name");
                    appointMent.mEmail = rnJsonObj.getString("email");
                    appointMent.mDateOfVisit = rnJsonObj.getString("date_of_visit");
                    appointMent.mPhone = rnJsonObj.getString("phone");
                    appointMent.mPurposeOfVisit = rnJsonObj.getString("purpose_of_visit");
                    payMethList[i] = appointMent;
                }
                return payMethList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // The labels do not match the fields they print, and the purpose of visit is left out.
        return "ContactLense [mId=" + mId + ", mName=" + mFirstName
                + ", mBrand=" + mLastName + ", mDescription=" + mEmail
                + ", mImageThumbUrl=" + mPhone + ", mImageUrl=" + mDateOfVisit
                + "]";
    }
}
