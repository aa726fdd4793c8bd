/*
 * Static helpers for the conversion code. They turn Gson's untyped maps and lists into org.json
 * objects, and coerce a loosely typed value to the type of a sample value. They also read device
 * and install facts from the Android platform, and keep a device id and an intervention type in
 * the private "CONVERSION" SharedPreferences file. Both stored values count as present only when
 * non-empty, so the two checks test emptiness alone, and a missing key reads as "".
 */
package jump.conversion.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Map;

import jump.conversion.models.api.device.DeviceInfo;
import jump.conversion.models.core.CoreVariable;
import jump.insights.models.contextinformation.JKDeviceInfo;
import com.google.gson.internal.LinkedTreeMap;
import jump.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    /**
     * Name of the preferences file that holds both stored keys below.
     */
    private final static String SPJUMP = "CONVERSION";
    private final static String DEVICE_ID = "uuid";
    private final static String INTERVENTION = "intervention";

    /**
     * Walks the entries in the map's iteration order. A nested LinkedTreeMap recurses into a
     * nested JSONObject, and every other value, lists included, is put unchanged. If a put throws
     * JSONException, for example on a NaN double, the error is printed and that key is left out of
     * the result.
     */
    public static JSONObject convertKeyValueToJSON(LinkedTreeMap<String, Object> hashMap){
        JSONObject jsonObject = new JSONObject();
        Object[] entries = hashMap.entrySet().toArray();
        for(int i = 0;i< entries.length;i++){
            Map.Entry<String, Object> entry = (Map.Entry) entries[i];
            try {
                if(entry.getValue() instanceof LinkedTreeMap){
                    jsonObject.put(entry.getKey().toString(), convertKeyValueToJSON((LinkedTreeMap) entry.getValue()));
                }else {
                    jsonObject.put(entry.getKey().toString(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Converts each map to a JSONObject in list order; an empty list gives an empty array.
     */
    public static JSONArray convertKeyValueToJSONArray(ArrayList<LinkedTreeMap<String, Object>> maps) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < maps.size(); i++) {
            jsonArray.put(convertKeyValueToJSON(maps.get(i)));
        }
        return jsonArray;
    }

    /**
     * A device counts as registered only when registerDevice stored a non-empty id.
     */
    public static boolean deviceIsRegistered(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        String device_UUID = settings.getString(DEVICE_ID, "");
        return device_UUID.isEmpty() ? false : true;
    }

    /**
     * Logs the failure and returns "" if the package name cannot be read.
     */
    public static String getClientAppId(Context context) {
        try {
            return context.getPackageName();
        } catch (Throwable ex) {
            Logger.log(Logger.Section.Undefined, new StringBuilder("Cannot get PackageName").append(ex.getMessage()).toString(), Logger.LogType.DEBUG);
            return "";
        }
    }

    /**
     * Returns the id stored by registerDevice, or "" when none is stored.
     */
    public static String getDeviceID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        return settings.getString(DEVICE_ID, "");
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    public static JKDeviceInfo getDeviceInfoForEvent(Context context) {
        return new JKDeviceInfo(context);
    }

    /**
     * Joins manufacturer and model with "@" and lower-cases the result, so manufacturer "Maker"
     * with model "M1" gives "maker@m1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return (manufacturer + "@" + model).toLowerCase();
    }

    public static String getInterventionType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        return settings.getString(INTERVENTION, "");
    }

    /**
     * Reads the platform's ANDROID_ID secure setting, which is separate from the id that
     * registerDevice stores.
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Same emptiness test as deviceIsRegistered, applied to the stored intervention type.
     */
    public static boolean hasBeenIntervented(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        String intervented = settings.getString(INTERVENTION, "");
        return intervented.isEmpty() ? false : true;
    }

    public static boolean isStoreVersion(Context context) {
        try {
            // When no installer is recorded this call gives null, and the exception from
            // equalsIgnoreCase below is caught, which gives false.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer.equalsIgnoreCase("com.android.vending");
        } catch (Throwable ex) {
            Logger.log(Logger.Section.Undefined, new StringBuilder("Cannot get installer ").append(ex.getMessage()).toString(), Logger.LogType.DEBUG);
            return false;
        }
    }

    /**
     * Returns expValue converted to the runtime type of realValue; realValue serves only as a type
     * sample, and its own value is ignored. A null realValue matches no branch, so expValue comes
     * back unchanged. The cast is unchecked, so a mismatch shows up only where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseValue(T realValue, Object expValue) throws JSONException {
        return (T) parseObject(realValue, expValue);
    }

    /**
     * All numeric kinds go through Double.parseDouble of the text form. With an Integer sample,
     * "3.9" gives 3 because the cast truncates, and with a Float sample it gives 3.9f; non-numeric
     * text throws NumberFormatException.
     */
    private static Object parseObject(Object realValue, Object expValue) throws JSONException {
            if (realValue instanceof Double) {
                return Double.parseDouble(expValue.toString());
            } else if (realValue instanceof Integer) {
                return (int) Double.parseDouble(expValue.toString());
            } else if (realValue instanceof Float) {
                return (float) Double.parseDouble(expValue.toString());
            } else if (realValue instanceof Boolean) {
                // The value must already be a Boolean; the text "true" throws ClassCastException.
                return (Boolean) expValue;
            } else if (realValue instanceof JSONObject) {
                // The JSON kinds accept either JSON text, which org.json parses and which throws
                // JSONException when malformed, or the map or list form that Gson produced.
                if (expValue instanceof String) {
                    return new JSONObject((String) expValue);
                } else {
                    return convertKeyValueToJSON((LinkedTreeMap) expValue);
                }
            } else if (realValue instanceof JSONArray) {
                if (expValue instanceof String) {
                    return new JSONArray((String) expValue);
                } else {
                    return convertKeyValueToJSONArray((ArrayList<LinkedTreeMap<String, Object>>) expValue);
                }
            } else {
                return expValue;
            }
    }
    public static void registerDevice(Context context, String uuid) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        // commit writes the value synchronously before returning.
        settings.edit().putString(DEVICE_ID, uuid).commit();
        Logger.log(Logger.Section.Undefined, "Device registered", Logger.LogType.PUBLIC);
    }

    public static void setInterventionType(Context context, String updateType) {
        SharedPreferences settings = context.getSharedPreferences(SPJUMP, Context.MODE_PRIVATE);
        // Passing "" makes hasBeenIntervented return false again.
        settings.edit().putString(INTERVENTION, updateType).commit();
    }

    /**
     * Logs publicly with the variable's name and fails when either the CoreVariable or the value
     * from its getVariable is null.
     */
    public static boolean variableIsValid(String name, CoreVariable variable) {
        if (variable == null || variable.getVariable() == null) {
            Logger.log(Logger.Section.VARIABLE, "Variable " + name + " not found", Logger.LogType.PUBLIC);
            return false;
        }
        return true;
    }
}
