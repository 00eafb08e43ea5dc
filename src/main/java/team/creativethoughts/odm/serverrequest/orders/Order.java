/*
 * Holds one order's customer details, string amounts and item array, and converts it to and from
 * JSON. parse turns a JSON array text from the server into new Order objects and fills each one's
 * items through getOrderItems. getJSONObject goes the other way for posting: it writes the
 * customer fields, the amounts and each item's product id and quantity, but not the order id or
 * the item ids. Because parse is an instance method that returns new objects, callers such as
 * OrderGetMessage create an empty Order just to call it.
 */
package team.creativethoughts.odm.serverrequest.orders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    private int mId;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPhone;
    private String mOrderSubTotal;
    private String mOrderTaxAmount;
    private String mOrderTotalAmount;
    /**
     * Null after the no-argument constructor and when the JSON had no items; getJSONObject needs
     * it non-null.
     */
    private OrderItems[] mOrderItems;
    private String mStripChareId;


    public Order(int id, String mFirstName, String mLastName, String email, String phone, String orderSubTotal, String maintax, String totalAmount, String stripChare,
                 OrderItems orderItems[]) {
        super();
        this.mId = id;
        this.mFirstName = mFirstName;
        this.mLastName = mLastName;
        this.mEmail = email;
        this.mPhone = phone;
        this.mOrderSubTotal = orderSubTotal;
        this.mOrderTaxAmount = maintax;
        this.mOrderTotalAmount = totalAmount;
        this.mStripChareId = stripChare;
        this.mOrderItems = orderItems;

    }

    public Order() {
        super();

    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmOrderSubTotal() {
        return mOrderSubTotal;
    }

    public void setmOrderSubTotal(String mOrderSubTotal) {
        this.mOrderSubTotal = mOrderSubTotal;
    }

    public String getmOrderTaxAmount() {
        return mOrderTaxAmount;
    }

    public void setmOrderTaxAmount(String mOrderTaxAmount) {
        this.mOrderTaxAmount = mOrderTaxAmount;
    }

    public String getmOrderTotalAmount() {
        return mOrderTotalAmount;
    }

    public void setmOrderTotalAmount(String mOrderTotalAmount) {
        this.mOrderTotalAmount = mOrderTotalAmount;
    }

    public String getmStripChareId() {
        return mStripChareId;
    }

    public void setmStripChareId(String mStripChareId) {
        this.mStripChareId = mStripChareId;
    }

    public OrderItems[] getmOrderItems() {
        return mOrderItems;
    }

    public void setmOrderItems(OrderItems[] mOrderItems) {
        this.mOrderItems = mOrderItems;
    }

    /**
     * Returns null both for an empty array such as [] and for any JSONException anywhere in the
     * text, so one bad element discards the whole list. Two valid elements give an array of length
     * 2 in server order.
     */
    public Order[] parse(String jsonStr) {
        Order[] list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = null;
            if (jsonArray.length() == 0) {
                list = null;
            } else {
                list = new Order[jsonArray.length()];
                JSONObject json = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read as a string and parsed again, so an element may be a
                    // JSON object or a string holding one; anything else fails with JSONException.
                    json = new JSONObject(jsonArray.getString(i));
                    Order cl = new Order();
                    // The id arrives as a string and is converted here, so "42" becomes 42. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    cl.setmId(Integer.parseInt(json.getString("id")));
                    cl.setmFirstName(json.getString("first_name"));
                    cl.setmLastName(json.getString("last_name"));
                    cl.setmEmail(json.getString("email"));
                    // order_items must be present and must be an array, or the whole parse fails;
                    // an empty array leaves this order's items null.
                    JSONArray orderJson = json.getJSONArray("order_items");
                    cl.mOrderItems = getOrderItems(orderJson);
                    cl.mOrderSubTotal = json.getString("order_subtotal_amount");
                    cl.mPhone = json.getString("phone");
                    cl.mOrderTaxAmount = json.getString("order_tax_amount");
                    cl.mOrderTotalAmount = json.getString("order_total_amount");
                    cl.mStripChareId = json.getString("stripe_charge_id");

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
     * Builds the array in this instance's own mOrderItems field and returns it, so parse also
     * overwrites the items of the instance it is called on. Returns null for an empty array.
     * Unlike parse, it swallows a JSONException and returns null, so the order is still added,
     * with no items.
     */
    private OrderItems[] getOrderItems(JSONArray jsonArray) {
        try {
            if (jsonArray.length() == 0)
                return null;
            mOrderItems = new OrderItems[jsonArray.length()];
            JSONObject json = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                json = new JSONObject(jsonArray.getString(i));
                OrderItems photo = new OrderItems(json.getString("id"), json.getString("qty"), json.getString("product_id"));
                mOrderItems[i] = photo;
            }
            return mOrderItems;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each field is put as held, and JSONObject.put drops a key whose value is null. The items
     * become an array of objects that carry only product_id and qty.
     */
    public JSONObject getJSONObject() throws JSONException {
        JSONObject postDataParam = new JSONObject();
        postDataParam.put("order_subtotal_amount", mOrderSubTotal);
        postDataParam.put("phone", mPhone);
        postDataParam.put("email", mEmail);
        postDataParam.put("last_name", mLastName);
        postDataParam.put("first_name", mFirstName);
        postDataParam.put("order_tax_amount", mOrderTaxAmount);
        postDataParam.put("stripe_charge_id", mStripChareId);
        postDataParam.put("order_total_amount", mOrderTotalAmount);
        postDataParam.put("order_items", getOrderItemJSONArray());

        return postDataParam;
    }

    private JSONArray getOrderItemJSONArray() throws JSONException {
        JSONArray jsonArr = new JSONArray();
        // Iterates mOrderItems directly, so the field must be non-null; an empty array yields [].
        for (OrderItems oit : mOrderItems) {
            JSONObject pnObj = new JSONObject();
            pnObj.put("product_id", oit.productId);
            pnObj.put("qty", oit.quantity);
            jsonArr.put(pnObj);
        }
        return jsonArr;
    }


    @Override
    public String toString() {
        return "ContactLense [mId=" + mId + ", mName=" + mFirstName
                + ", mBrand=" + mLastName + ", mDescription=" + mEmail
                + ", mImageThumbUrl=" + mPhone + ", mImageUrl=" + mOrderSubTotal + "]";
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing Order; parse creates them
     * through the instance it is called on.
     */
    public class OrderItems {
        private String id;
        private String quantity;
        private String productId;

        public OrderItems(String id, String qty, String productId) {
            super();
            this.id = id;
            this.quantity = qty;
            this.productId = productId;
        }
    }
}
