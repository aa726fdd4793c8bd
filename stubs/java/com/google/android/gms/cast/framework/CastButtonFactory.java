// Stand-in for the Cast framework's CastButtonFactory (not served on Maven Central): checks that the
// menu item holds a MediaRouteActionProvider and hands the item back.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

/**
 * Only checks the item; the Cast framework's version also gives the provider its route selector.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {}

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) throw new IllegalArgumentException("menu has no item " + menuResourceId);
        if (!(MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider)) {
            throw new IllegalArgumentException("menu item " + menuResourceId + " has no MediaRouteActionProvider");
        }
        return item;
    }
}
