/*
 * Holds one contact lens product and builds arrays of them from JSON array text. parse creates
 * fresh instances and fills their private fields directly, after which callers read them through
 * the getters. getmAmount is the one getter that changes state, because it rewrites the stored
 * amount to two decimals. Every field can be changed through a setter. The seven-argument
 * constructor leaves the product id at zero, since it takes no value for it.
 */
package team.creativethoughts.odm.serverrequest.contactlenses;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact lens product parsed from a JSON list
 *
 */
public class ContactLense {
    /**
     * Parsed from the "id" string. mProductId comes the same way from
     * "establishments_products_id".
     */
    private int mId;
    private  String mName ;
    private String mBrand;
    private int mProductId;
    /**
     * Kept as text so getmAmount can reformat it when read. A null amount stays null and is
     * returned as null.
     */
    private String mAmount;
    private String mDescription;
    private String mImageThumbUrl;
    private String mImageUrl;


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
    public int getmProductId() {
        return mProductId;
    }
    public void setmProductId(int mProductId) {
        this.mProductId = mProductId;
    }
    public String getmBrand() {
        return mBrand;
    }
    public void setmBrand(String mBrand) {
        this.mBrand = mBrand;
    }
    /**
     * Reformats the stored amount to two decimals and writes it back, so later calls return the
     * formatted text. For example, "12.5" becomes "12.50" and "0.5" becomes "0.50". Unparsable text
     * is returned unchanged.
     */
    public String getmAmount() {
        try {
            // Locale.US symbols fix the decimal separator as a dot whatever the device locale, so
            // 3 always formats as "3.00" and never "3,00".
            DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            if (mAmount != null)
            mAmount = twoDForm.format(Double.parseDouble(mAmount));

        } catch (Exception ex) {
            // To prevent formatting exception
        }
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

    /**
     * Used by parse for each element, and by callers that only need an instance on which to call
     * parse.
     */
    public ContactLense(){

    }
    public ContactLense(int id,String name,String brand,
            String amount,String description,String imageThumbUrl,String imageUrl){
        mId = id;
        mName = name;
        mBrand = brand;
        mAmount = amount;
        mDescription = description;
        mImageThumbUrl = imageThumbUrl;
        mImageUrl = imageUrl;
    }

    /**
     * Works like a factory and leaves the receiver's own fields untouched. An empty array gives
     * null, and so does text that is not a JSON array or an element that lacks a required key.
     */
    public ContactLense[] parse(String strJson){
        ContactLense[] contactLenses = null;
        try {
            JSONArray jsonArray = new JSONArray(strJson);
            if (jsonArray.length() == 0)
                return null;
            contactLenses = new ContactLense[jsonArray.length()];
            for(int i=0; i < jsonArray.length(); i++)
            {
                // Each element is read as a string and parsed again, so every element must be a
                // JSON object. An object element's getString gives its JSON text, which parses
                // back to the same keys.
                JSONObject jObject = new JSONObject(jsonArray.getString(i));
                ContactLense contactLense = new ContactLense();
                // getString also accepts a number, so "id": 7 and "id": "7" both give 7.
                // Non-numeric text throws NumberFormatException, which is not a JSONException and
                // so leaves parse uncaught.
                contactLense.mId = Integer.parseInt(jObject.getString("id"));
                contactLense.mName = jObject.getString("name");
                contactLense.mBrand = jObject.getString("brand");
                contactLense.mProductId = Integer.parseInt(jObject.getString("establishments_products_id"));
                contactLense.mAmount = jObject.getString("amount");
                contactLense.mDescription = jObject.getString("description");
                // The two image keys are read in order. If main_image_url is missing, neither URL
                // is set. If only main_image_thumb_url is missing, the full image URL is still
                // kept.
                try {
                    contactLense.mImageUrl = jObject.getString("main_image_url");
                    contactLense.mImageThumbUrl = jObject.getString("main_image_thumb_url");
                }
                catch(Exception ex) {
                    // Images are optional
                }
                contactLenses[i] = contactLense;
            }
        } catch (JSONException e) {
            // A failure on any element, such as a missing name, brand, amount or description,
            // discards every element already built.
            e.printStackTrace();
            return null;
        }
        return contactLenses;
    }

    @Override
    public String toString() {
        return "ContactLense [mId=" + mId + ", mName=" + mName + ", mBrand=" + mBrand + ", mProductId="
                + mProductId + ", mAmount=" + mAmount + ", mDescription=" + mDescription
                + ", mImageThumbUrl=" + mImageThumbUrl + ", mImageUrl=" + mImageUrl + "]";
    }


}
