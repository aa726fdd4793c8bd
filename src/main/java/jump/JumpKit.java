/*
 * Exposes static calls for the kit. start looks up the running Application by reflection, stores
 * it, and passes it with the app key to both the insights and conversion singletons. The nested
 * insights class forwards tracking calls to JumpInsightsPrivate. trackContentToChromecast also
 * reads the stored Application, so it includes device info only after a successful start.
 */
package jump;

import android.app.Application;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.utilities.Utilities;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.JKEvent;
import jump.insights.models.api.JKInfo;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.utilities.Logger;

/**
 * Public entry point of the kit: starts insights and conversion for an app key and forwards
 * insights calls to JumpInsightsPrivate.
 */
public class JumpKit {

    /**
     * Set by start; null before start and after a failed lookup.
     */
    private static Application application;

    /**
     * Only switches logging on; must be called before start.
     */
    public static void setDebugMode(boolean mode) {
        JumpConversionPrivate.getInstance().setDebugMode(mode);
    }

    /**
     * Starts both modules with the running Application, found without help from the app.
     */
    public static void start(String appKey) {
        // The field is assigned before the null check, so a failed lookup also clears an
        // Application stored by an earlier start.
        Application app = application = currentApplication();
        if (app == null) {
            Logger.log(Logger.Section.GENERAL, "No running Application: JumpKit not started", Logger.LogType.PUBLIC);
            return;
        }
        // Insights is initialised before conversion, and both get the same Application and key.
        JumpInsightsPrivate.getInstance().init(app, appKey);
        JumpConversionPrivate.getInstance().init(app, appKey);
    }

    private static Application currentApplication() {
        try {
            // Calls the static currentApplication method of the platform's ActivityThread class by
            // reflection. Any reflective failure, such as a missing class or method, returns null
            // instead of throwing.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Lower-case name, so callers write JumpKit.insights.track(...).
     */
    public static class insights {

        public static void track(JKEvent event) {
            JumpInsightsPrivate.getInstance().track(event);
        }

        public static void setUserInfo(JKUserInfo userInfo) {
            JumpInsightsPrivate.getInstance().setUserInfo(userInfo);
        }

        /**
         * Stores the handoff with this device's description, as seen from the sender.
         */
        public static void trackContentToChromecast(JKPlayerEventContext context) {
            // Without a stored Application, deviceInfo is null and the event is still sent.
            JKDeviceInfo deviceInfo = application != null ? Utilities.getDeviceInfoForEvent(application) : null;
            JumpInsightsPrivate.getInstance().trackForChromecast(
                    JKEvent.newInstance(JKPlayerEventType.CONTENT_TO_CHROMECAST, context), deviceInfo, new JKInfo());
        }
    }
}
