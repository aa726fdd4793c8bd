// Stand-in for androidx.mediarouter's MediaRouteActionProvider (not served on Maven Central):
// puts a MediaRouteButton into the menu item that names it as its action provider.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;
import androidx.core.view.ActionProvider;

/**
 * Its action view is a bare button with no route selector, unlike the library's provider, which
 * gives its button the provider's selector.
 */
public class MediaRouteActionProvider extends ActionProvider {
    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateActionView() {
        return onCreateMediaRouteButton();
    }
}
