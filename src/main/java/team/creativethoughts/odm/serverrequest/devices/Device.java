/*
 * Holds one registered device, with its numeric id, name and token, and turns JSON array text into
 * Device instances. Fields are set only by the two constructors and by parse, which fills fresh
 * instances directly. With no getters, toString is the only way other classes see the values.
 */
package team.creativethoughts.odm.serverrequest.devices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores devices parsed from a JSON list
 *
 */
public class Device {
    private int mId;
    private String mDeviceName;
    private String mDeviceToken;

    public Device(){

    }
    public Device(int id, String deviceName, String deviceToken){
        mId = id;
        mDeviceName = deviceName;
        mDeviceToken = deviceToken;
    }

    /**
     * Used like ContactLense.parse: any JSONException returns null, and an empty array also gives
     * null.
     */
    public Device[] parse(String strJson){
        Device[] device = null;
        try {
            JSONArray jsonArray = new JSONArray(strJson);
            if (jsonArray.length() == 0)
                return null;
            device = new Device[jsonArray.length()];
            for(int i=0; i < jsonArray.length(); i++)
            {
                JSONObject jObject = new JSONObject(jsonArray.getString(i));
                Device device1 = new Device();
                // Each element needs the "id", "device_name" and "device_token" keys. A missing
                // key throws JSONException and the whole result becomes null. A non-numeric id
                // throws NumberFormatException, which escapes the catch.
                device1.mId = Integer.parseInt(jObject.getString("id"));
                device1.mDeviceName = jObject.getString("device_name");
                device1.mDeviceToken = jObject.getString("device_token");

                device[i] = device1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return device;
    }

    @Override
    public String toString() {
        return "Device [mId=" + mId + ", mDeviceName=" + mDeviceName + ", mDeviceToken="
                + mDeviceToken + "]";
    }
}
