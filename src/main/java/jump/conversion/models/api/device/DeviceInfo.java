/*
 * Describes the current device for the conversion API. Platform, OS version and model are set when
 * their fields are initialised; the app id, device id and format are read from the context in the
 * constructor.
 */
package jump.conversion.models.api.device;

import android.content.Context;
import android.os.Build;

import jump.conversion.utilities.Utilities;
import jump.models.api.device.Specs;

/**
 * This device as the conversion API describes it.
 */
public class DeviceInfo {

    private String platform = "Android";
    /**
     * The SDK API level as a string, not the release name.
     */
    private String osVersion = Integer.toString(Build.VERSION.SDK_INT);
    private String model = Utilities.getDeviceName();
    private String bundleId;
    private String uuid;
    private String format;

    /**
     * The object only stores the values at construction, so later changes to them are not
     * reflected.
     */
    public DeviceInfo(Context context) {
        this.bundleId = Utilities.getClientAppId(context);
        this.uuid = Utilities.getDeviceID(context);
        this.format = new Specs(context).getFormat();
    }
}
