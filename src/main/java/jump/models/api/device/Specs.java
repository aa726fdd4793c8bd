/*
 * Reads the display once, at construction, so later rotation or resizing does not change the
 * stored values.
 */
package jump.models.api.device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and form factor of this device. The form factor comes from the UI mode
 * and the smallest width, unless the app has set staticFormat.
 */
public class Specs {

    public enum Form {
        PHONE("phone"),
        TABLET("tablet"),
        TV("tv");

        private final String value;

        Form(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    /**
     * Any string set here is used as the format unchanged, skipping the checks below, for every
     * Specs built afterwards.
     */
    public static String staticFormat;

    private final Integer width;
    private final Integer height;
    private final String format;

    public Specs(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pixel sizes follow the orientation at construction time: a portrait phone reports a
        // width below its height.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        if (staticFormat != null) {
            format = staticFormat;
        } else {
            UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            Configuration configuration = context.getResources().getConfiguration();
            // TV is checked first, so a television reports tv whatever its width. Otherwise 600 dp
            // separates the two: 411 dp gives phone and 800 dp gives tablet.
            format = (uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ? Form.TV
                    : configuration.smallestScreenWidthDp >= 600 ? Form.TABLET : Form.PHONE).getValue();
        }
    }

    public String getFormat() { return format; }

    public Integer getHeight() { return height; }

    public Integer getWidth() { return width; }
}
