// Stand-in for androidx.mediarouter's MediaRouteButton (not served on Maven Central): the cast
// button view. There is no route discovery here, so a click opens a plain chooser that lists none.
package androidx.mediarouter.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only the background drawable is drawn, and it never shows a connection state; the library's
 * button draws a cast icon that follows the route state and opens a chooser listing real routes.
 */
public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.mediarouter.R.attr.mediaRouteButtonStyle);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) setBackgroundResource(androidx.mediarouter.R.drawable.mr_button_stand_in);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Cast");
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return showDialog();
    }

    /** Opens the route chooser; false when the button is not inside an activity. */
    public boolean showDialog() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        if (!(c instanceof Activity)) return false;
        new AlertDialog.Builder(c).setTitle("Cast to").setMessage("No devices found").show();
        return true;
    }
}
