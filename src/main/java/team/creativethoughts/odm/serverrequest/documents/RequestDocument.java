/*
 * Represents one request for a document, holding the requester's name, email, phone, the document
 * asked for, and notes. It works in both directions: parse turns a server JSON array into
 * instances, while the setters plus getJSONObject build the body of a new request. Both sides use
 * the same key names, except that the id is read but never written.
 */
package team.creativethoughts.odm.serverrequest.documents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestDocument {
	
	private int    mId;
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mPhone;
	private String mDocumentReqFor;
	private String mNotes;
	
	/**
	 * Returns null for an empty array, for malformed text, and for any element missing one of the
	 * seven keys, leaving the receiver unchanged. Each element is fetched with getString and its
	 * text parsed as an object.
	 */
	public RequestDocument[] parse(String input){
		JSONArray  jsonArray = null;
		JSONObject json = null;
		RequestDocument[] out = null;
		try{
			jsonArray = new JSONArray(input);
			if(jsonArray.length() == 0){
				return null;
			}
			out  = new RequestDocument[jsonArray.length()];
			for (int i = 0; i<out.length; i++){
				json = new JSONObject(jsonArray.getString(i));
				 RequestDocument document = new RequestDocument();
				 // The id arrives as text and is parsed, so "5" gives 5. Non-numeric text raises
				 // NumberFormatException, which the handler below does not catch.
				 document.mId = Integer.parseInt(json.getString("id"));
				 document.mFirstName = json.getString("first_name");
				 document.mLastName = json.getString("last_name");
				 document.mEmail = json.getString("email");
				 document.mDocumentReqFor = json.getString("document_request_for");
				 document.mPhone = json.getString("phone");
				 document.mNotes = json.getString("notes");
				 out[i] = document;
			 }
		}
		catch(JSONException e){
			e.printStackTrace();
			return null;
		}
		return out;
	}

	/**
	 * Writes six keys and leaves out the id. With org.json, put with a null value removes the key,
	 * so unset fields are absent from the result rather than written as null.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject props = new JSONObject();

		props.put("notes", mNotes);
		props.put("phone", mPhone);
		props.put("email", mEmail);
		props.put("last_name", mLastName);
		props.put("first_name", mFirstName);
		props.put("document_request_for", mDocumentReqFor);

		return props;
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

	public void setmDocumentReqFor(String mDocumentReqFor) {
		this.mDocumentReqFor = mDocumentReqFor;
	}

	public void setmNotes(String mNotes) {
		this.mNotes = mNotes;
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

	public String getmEmail() {
		return mEmail;
	}

	public String getmPhone() {
		return mPhone;
	}

	public String getmDocumentReqFor() {
		return mDocumentReqFor;
	}

	public String getmNotes() {
		return mNotes;
	}

}
