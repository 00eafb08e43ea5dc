/*
 * Holds one news or promotion entry and parses a JSON array of them. parse acts as a factory
 * called on a throwaway instance: it returns new objects built from each array element and fills
 * their private fields directly. Afterwards only getters are offered.
 */
package team.creativethoughts.odm.serverrequest.news;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPromotion {

	private int mId;
	private String mTitle;
	private String mDetails;
	/**
	 * The raw "isNews" string is kept and not converted to a boolean.
	 */
	private String mIsNews;
	private String mImageUrl;

	public NewsPromotion() {
		super();
	}

	public NewsPromotion(int id, String title, String details, String isNws, String url) {
		super();
		this.mId = id;
		this.mTitle = title;
		this.mDetails = details;
		this.mIsNews = isNws;
		this.mImageUrl = url;
	}
	/** Parses a JSON array of news and promotions.
	 * @param result the JSON array text
	 * @return the parsed items, or null if the array is empty or malformed
	 */
	public NewsPromotion[] parse(String result) {
		JSONArray jsonArray = null;
		NewsPromotion[] listdata = null;
		try {
			jsonArray = new JSONArray(result);
			// An empty array yields null. So does any JSONException, such as a missing key in any
			// element, which discards the items already parsed.
			if (jsonArray.length() != 0) {
				listdata = new NewsPromotion[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = new JSONObject(jsonArray.getString(i));
					NewsPromotion  promotion = new NewsPromotion();
					// A non-numeric "id" throws NumberFormatException, which the JSONException
					// handler does not catch.
					promotion.mId = Integer.parseInt(jObject.getString("id"));
					promotion.mTitle = jObject.getString("title");
					promotion.mDetails = jObject.getString("details");
					promotion.mIsNews = jObject.getString("isNews");
					promotion.mImageUrl = jObject.getString("image_url");
					listdata[i] = promotion;
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listdata;
	}

	@Override
	public String toString() {
		return "NewsPromotion [mId=" + mId + ", mTitle=" + mTitle
				+ ", mDetails=" + mDetails + ", mIsNews=" + mIsNews
				+ ", mImageUrl=" + mImageUrl + "]";
	}

	public int getmId() {
		return mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmDetails() {
		return mDetails;
	}

	public String getmIsNews() {
		return mIsNews;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}
}
