/*
 * Collects a snapshot of device and app details for analytics context and keeps them in fields
 * that Gson serializes. The no-argument constructor sets only the time zone offset. The Context
 * constructor fills every field from Specs, Utilities, the package manager, Build, Locale and
 * TimeZone. Gson skips transient fields by default, so only platform, UDID, time zone offset,
 * model, screen size and form factor are serialized. Setters can overwrite any value afterwards.
 */
package jump.insights.models.contextinformation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jump.conversion.BuildConfig;
import jump.conversion.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import jump.models.api.device.Specs;
import jump.utilities.Logger;

public class JKDeviceInfo {

    public JKDeviceInfo() {
        super();
        // Offset of the default time zone at this instant, in milliseconds, with daylight saving
        // included; for example, UTC+1 during summer time gives 7200000.
        this.timeZoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
    }

    public JKDeviceInfo(Context context) {
        this.devicePlatform = "Android";

        // On an unregistered device deviceUDID stays null, and Gson omits null fields by default.
        if (Utilities.deviceIsRegistered(context)) {
            this.deviceUDID = Utilities.getDeviceID(context);
        }

        // Specs is read once here for form factor and screen size; the screen values are stored as
        // strings.
        this.specs = new Specs(context);
        this.deviceFormFactor = specs.getFormat();

        this.screenHeight = specs.getHeight().toString();
        this.screenWidth = specs.getWidth().toString();
        this.model = Utilities.getDeviceName();
        this.versionFramework = BuildConfig.VERSION_NAME;

        try {
            // Flags 0 asks only for basic package info. A null versionName and a missing package
            // both end as "", so after this constructor versionApp is never null.
            this.versionApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if(this.versionApp == null) {
                this.versionApp = "";
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            this.versionApp = "";
            Logger.log(Logger.Section.Undefined, "App package name not found", Logger.LogType.ERROR);
        }

        // API level as a decimal string, such as 33 becoming "33".
        this.versionOs = Integer.toString(Build.VERSION.SDK_INT);
        // Locale string in lower case, such as en_US becoming "en_us".
        this.language = Locale.getDefault().toString().toLowerCase();
        this.timeZoneOffset = TimeZone.getDefault().getOffset(new Date().getTime());
    }

    private String devicePlatform;

    /**
     * Serialized under the key "deviceUdid" rather than the field name.
     */
    @SerializedName("deviceUdid")
    private String deviceUDID;

    /**
     * These transient version fields are readable through getters but left out of Gson output.
     */
    private transient String versionFramework;
    private transient String versionApp;
    private transient String versionOs;

    private long timeZoneOffset;

    @Expose
    @SerializedName("deviceModel")
    private String model;

    private transient String language;

    private String screenHeight;
    private String screenWidth;

    private String deviceFormFactor;

    /**
     * Kept only while the constructor runs; transient, so it is never serialized.
     */
    private transient Specs specs;

    public String getDeviceFormFactor() {
        return deviceFormFactor;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getLanguage() {
        return language;
    }

    public String getModel() {
        return model;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public String getVersionFramework() {
        return versionFramework;
    }

    public String getVersionOs() {
        return versionOs;
    }

    public void setDeviceFormFactor(String deviceFormFactor) {
        this.deviceFormFactor = deviceFormFactor;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setTimeZoneOffset(long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public void setVersionFramework(String versionFramework) {
        this.versionFramework = versionFramework;
    }

    public void setVersionOs(String versionOs) {
        this.versionOs = versionOs;
    }
}
