/*
 * Holds one product's name, brand, amount, description, category name and photos, all as strings,
 * and parses a JSON array from the server into ProductDetail objects. parse reads each element's
 * flat fields, takes the category name from the nested product_category object and fills the
 * photos through getPhotos. ProductDetailMessage calls parse on an empty instance, because parse
 * is an instance method that returns new objects.
 */
package team.creativethoughts.odm.serverrequest.productdetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {

    private String mName;
    private String mBrand;
    private String mAmount;
    private String mDescription;
    private String mProductCategory;
    private Photo[] mPhotos;


    public ProductDetail() {
        super();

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

    public String getmProductCategory() {
        return mProductCategory;
    }

    public void setmProductCategory(String mProductCategory) {
        this.mProductCategory = mProductCategory;
    }

    public Photo[] getmPhotos() {
        return mPhotos;
    }

    public void setmPhotos(Photo[] mPhotos) {
        this.mPhotos = mPhotos;
    }

    public ProductDetail(String mName, String mBrand, String mAmount, String mDescription, String prodctCategory) {

        this.mName = mName;
        this.mBrand = mBrand;
        this.mAmount = mAmount;
        this.mDescription = mDescription;
        this.mProductCategory = prodctCategory;
    }

    /**
     * Returns null for an empty array and for any JSONException. A single element missing name,
     * brand, amount, description, product_category or photos therefore discards the whole result.
     * Two valid elements give an array of length 2 in server order.
     */
    public ProductDetail[] parse(String jsonStr) {
        ProductDetail[] list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = null;
            if (jsonArray.length() == 0) {
                list = null;
            } else {
                list = new ProductDetail[jsonArray.length()];
                JSONObject json = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are read as strings and parsed again, so an element may be a JSON
                    // object or a string holding one.
                    json = new JSONObject(jsonArray.getString(i));
                    ProductDetail cl = new ProductDetail();
                    cl.setmName(json.getString("name"));
                    cl.setmBrand(json.getString("brand"));
                    cl.setmAmount(json.getString("amount"));
                    cl.setmDescription(json.getString("description"));
                    // Only the nested object's name is kept as the category; a product_category
                    // that is not an object fails the parse.
                    JSONObject temp = json.getJSONObject("product_category");
                    cl.setmProductCategory(temp.getString("name"));
                    JSONArray photoJson = json.getJSONArray("photos");
                    cl.setmPhotos(getPhotos(photoJson));
                    list[i] = cl;


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * Fills this instance's own mPhotos field and returns it, so the photos of the instance parse
     * runs on are overwritten too. Returns null for an empty array. A JSONException here is
     * swallowed and gives null, so the product is still kept, with no photos.
     */
    private Photo[] getPhotos(JSONArray jsonArray) {
        try {
            if (jsonArray.length() == 0)
                return null;
            mPhotos = new Photo[jsonArray.length()];
            JSONObject json = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                json = new JSONObject(jsonArray.getString(i));
                Photo photo = new Photo(json.getString("id"), json.getString("photo_file_name"), json.getString("image_url"));
                mPhotos[i] = photo;
            }
            return mPhotos;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The fields are package-private and have no getters, so only code in this package can read
     * them.
     */
    public class Photo {
        String id;
        String photoFileName;
        String imageUrl;


        public Photo(String id, String name, String url) {
            super();
            this.id = id;
            this.photoFileName = name;
            this.imageUrl = url;
        }


    }

    @Override
    public String toString() {
        return "ContactLense: mName="
                + mName + ", mBrand=" + mBrand + ", mAmount=" + mAmount
                + ", mDescription=" + mDescription + ", " +
                "mProductCategory=" + mProductCategory + "]";

    }
}
