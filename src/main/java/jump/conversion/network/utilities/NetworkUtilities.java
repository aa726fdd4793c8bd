/*
 * Creates the kit's HTTP cache lazily, hands out that single instance, and can empty it.
 */
package jump.conversion.network.utilities;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import jump.utilities.Logger;
import okhttp3.Cache;

/**
 * One HTTP cache in the app's cache directory, shared by every client of the kit (two caches on
 * one directory would corrupt each other).
 */
public class NetworkUtilities {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static Cache cache;

    /**
     * Synchronized so that two first callers cannot build two caches. Only the first caller's
     * context picks the directory; later contexts are ignored.
     */
    public static synchronized Cache provideCache(Context context) {
        if (cache == null) {
            cache = new Cache(new File(context.getCacheDir(), "jumpkit-http"), CACHE_SIZE);
        }
        return cache;
    }

    public static void clearCache(Context context) {
        try {
            // This also creates the cache if none exists yet, then evicts every entry.
            provideCache(context).evictAll();
        } catch (IOException e) {
            Logger.log(Logger.Section.API, "Cannot clear cache " + e.getMessage(), Logger.LogType.DEBUG);
        }
    }
}
