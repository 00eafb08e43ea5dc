/*
 * Builds one contact-lens order line and adds it to the cart. Tapping the brand field opens a
 * brand picker. Its result Intent is kept in mContactLensData and fills the brand and price
 * fields. Editing either price or quantity recomputes the total as quantity times price, to two
 * decimals. Add to Cart checks that all four fields are filled, inserts a row with tax and total
 * through the cart content provider, then opens the cart screen with the establishment id and
 * sales tax. The picked Intent is saved across recreation because addtoDb reads the product fields
 * from it.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.database.AddToCartContentProvider;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityOrderContactLens extends Activity implements OnClickListener, Utils{
    private EditText mBrandEditor;
    private EditText mPriceEditor;
    private EditText mQuantityEditor;
    private EditText mTotalEditor;
    private Button mButtonAddToCart;
    private int mEstId;
    private Intent mContactLensData;
    private String mSalesTaxPer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.order_contact_Lense_title);
        setContentView(R.layout.ordercontactlens);
        if (savedInstanceState != null)
            mContactLensData = savedInstanceState.getParcelable("contact_lens_data");
        // Defaults to 1 when the extra is absent.
        mEstId = getIntent().getIntExtra("intent_key_establish_id", 1);
        // Kept as text and parsed only in addtoDb. A null or non-numeric value falls back to the
        // default rate there.
        mSalesTaxPer = getIntent().getStringExtra("intent_key_sales_tax");
        mBrandEditor = (EditText) findViewById(R.id.brand_edit_contact_lens);
        mPriceEditor = (EditText) findViewById(R.id.price_per_box_edit);
        mQuantityEditor = (EditText) findViewById(R.id.quantity_edit_cl);
        mTotalEditor = (EditText)findViewById(R.id.total_edit_cl);
        mButtonAddToCart = (Button)findViewById(R.id.add_to_cart_cl);
        // Both watchers compute the same total, so a change to either field updates it. Example:
        // quantity 3 and price 12.5 give 37.5, written as "37.50".
        mPriceEditor.addTextChangedListener(new TextWatcher() {            
            public void onTextChanged(CharSequence s, int start, int before, int count) {                
                // An empty price clears the total. Any parse failure, such as an empty quantity,
                // is caught and leaves the total as it was.
                if(null != s && s.length() != 0) {
                    try {
                        // US symbols force a '.' separator, so addtoDb can parse the total back
                        // with Double.parseDouble in any device locale.
                        DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        // The "" prefix turns the Editable into a String for parsing.
                        String total = twoDForm.format(Double.parseDouble("" +mQuantityEditor.getText().toString()) * Double.parseDouble("" +mPriceEditor.getText()));
                        mTotalEditor.setText(total);
                    } catch ( Exception e) {

                    }
                } else {
                    mTotalEditor.setText("");
                }
            }            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                
            }            
            public void afterTextChanged(Editable s) {
            }
        });
        mQuantityEditor.addTextChangedListener(new TextWatcher() {            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(null != s && s.length() != 0) {
                    try {
                        DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        String total = twoDForm.format(Double.parseDouble("" +mQuantityEditor.getText().toString()) * Double.parseDouble("" +mPriceEditor.getText()));
                        mTotalEditor.setText(total);
                    } catch ( Exception e) {

                    }
                } else {
                    mTotalEditor.setText("");
                }
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                
            }
            
            public void afterTextChanged(Editable s) {                
            }
        });
        // The brand is chosen through the picker screen rather than typed in.
        mBrandEditor.setOnClickListener(this);
        mButtonAddToCart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                /* Validate Input */
                if(validateInputs()) {
                    /* Add the Data to Cart */
                    addtoDb();
                    // The row is inserted synchronously before this screen starts, so the cart
                    // screen can already read it.
                    Intent orderContactLens = new Intent(getApplicationContext(), ODMobilityAddToCartOrderContactLens.class);
                    orderContactLens.putExtra("intent_key_establish_id", mEstId);
                    orderContactLens.putExtra("intent_key_sales_tax", mSalesTaxPer);
                    startActivity(orderContactLens);
                }
            }
        });
    }

    private void addtoDb() {
        // Quantity is parsed as an int, while the subtotal is taken from the formatted total
        // field, not recomputed.
        int quantity = Integer.parseInt(mQuantityEditor.getText().toString());
        double subTotal = Double.parseDouble(mTotalEditor.getText().toString());
        // Kept when the sales tax text is missing or not a number.
        float taxFromServer = 6.0f;
        try {
            taxFromServer = (float) Double.parseDouble(mSalesTaxPer);
        } catch (NumberFormatException | NullPointerException e) {
        }
        DecimalFormat twoDForm = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // Tax is rounded to two decimals before use. Example: subtotal 37.50 (3 boxes) at 6% gives
        // 2.25, and the stored total is 37.50 + 2.25 = 39.75; the subtotal already counts the boxes.
        double tax = taxFromServer * subTotal / 100;
        // Formatting and parsing back rounds the tax to two decimals, and the total gets the same
        // treatment below.
        tax = Double.parseDouble(twoDForm.format(tax));
        double mTotalValue  = subTotal + tax;
        mTotalValue = Double.parseDouble(twoDForm.format(mTotalValue));
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("quantity", quantity);
        values.put("subtotal", subTotal);
        // These values come from the Intent that the brand picker returned; numeric fields fall
        // back to 0 when the extra is absent.
        values.put("product_id", mContactLensData.getIntExtra("id", 0));
        values.put("establishments_products_id", mContactLensData.getIntExtra("establishments_products_id", 0));
        values.put("brand", mContactLensData.getStringExtra("brand"));
        values.put("tax", tax);
        values.put("total", mTotalValue);
        values.put("name", mContactLensData.getStringExtra("name"));
        values.put("amount", mContactLensData.getStringExtra("amount"));
        values.put("imageUrl", mContactLensData.getStringExtra("imageUrl"));
        resolver.insert(AddToCartContentProvider.CONTENT_URI, values);
    }

    /**
     * Checks brand, price, quantity and total in that order. The first empty field shows its
     * message and returns false. An editor that is null is skipped.
     */
    private boolean validateInputs() {
        boolean ret = true;
        String errorMessage;
        if(mBrandEditor != null) {
            String brandName = mBrandEditor.getText().toString();
            if(brandName.length() <1 ) {
                errorMessage = getResources().getString(R.string.order_contact_error_mess_enter_brand_error);
                showValdationError(errorMessage);
                return ret = false;
            }
        }
        if(mPriceEditor != null) {
            String price = mPriceEditor.getText().toString();
            if(price.length() < 1) {
                errorMessage = getResources().getString(R.string.order_contact_error_mess_price_per_box);
                showValdationError(errorMessage);
                return ret = false;
            }
        }
        if(mQuantityEditor != null) {
            String quanity = mQuantityEditor.getText().toString();
            if(quanity.length() < 1) {
                errorMessage = getResources().getString(R.string.order_contact_error_mess_quantity);
                showValdationError(errorMessage);
                return ret = false;
            }
        }
        if(mTotalEditor != null) {
            String total = mTotalEditor.getText().toString();
            if(total.length() <1) {
                errorMessage = getResources().getString(R.string.order_contact_error_mess_total_not_available);
                showValdationError(errorMessage);
                return ret = false;
            }
        }
        return ret;
    }
    /**
     * The OK and cancel handlers do nothing, so the dialog only closes and the user stays on the
     * form.
     */
    private void showValdationError(String message) {
        Builder builder = new AlertDialog.Builder(ODMobilityOrderContactLens.this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.request_rx_error_ok_btn, new DialogInterface.OnClickListener() {            
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.show();
    }
    /**
     * Only the brand field is handled. It opens the brand picker with request code 30, passing the
     * establishment id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.brand_edit_contact_lens:
            hideKeypad();
            Intent orderContactLens = new Intent(ODMobilityOrderContactLens.this, ODMobilityContactLenseBrands.class);
            orderContactLens.putExtra("intent_key_establish_id", mEstId);
            startActivityForResult(orderContactLens, 30);
            break;
        }
        
    }
    void hideKeypad() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                                  INPUT_METHOD_SERVICE);
        // Uses the brand field's window token to close the soft keyboard before the picker opens.
        imm.hideSoftInputFromWindow(mBrandEditor.getWindowToken(), 0);            }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picked lens must outlive a recreation, as the brand text does.
        outState.putParcelable("contact_lens_data", mContactLensData);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Since the picker is the only request sent, any
        // RESULT_OK result is taken as a brand pick.
        switch(resultCode){  
        case RESULT_OK:
            mContactLensData = data;
            mBrandEditor.setText(data.getStringExtra("name"));
            // Setting the price fires the price watcher, which recomputes the total if a quantity
            // is already entered.
            mPriceEditor.setText(data.getStringExtra("amount"));
        }
    }
}
