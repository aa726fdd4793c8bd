// Stand-in for the Cast framework's CastContext (not served on Maven Central). The shared instance
// takes its CastOptions from the OptionsProvider the manifest names in the meta-data
// com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME. One stand-in device is on the
// network from the start (state NOT_CONNECTED); setDeviceAvailable (stand-in only) takes it away
// or brings it back.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/**
 * A shared instance is rebuilt, with fresh state, listeners and session manager, whenever it is
 * asked with another application context, whereas the framework keeps one instance; the cast state
 * here moves only through setDeviceAvailable and the session manager, not through route discovery
 * on the network.
 */
public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext sharedInstance;

    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private int castState = CastState.NOT_CONNECTED;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
    }

    /** Throws IllegalStateException when the manifest names no usable OptionsProvider. */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.context != app) {
            try {
                Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String name = meta == null ? null : meta.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
                if (name == null) throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                sharedInstance = new CastContext(app, provider.getCastOptions(app));
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | ClassCastException e) {
                throw new IllegalStateException("Failed to initialize CastContext", e);
            }
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() { return sessionManager; }
    public CastOptions getCastOptions() { return castOptions; }
    public int getCastState() { return castState; }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null && !castStateListeners.contains(listener)) castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) { castStateListeners.remove(listener); }

    /** A new receiver application ends the current session. */
    public void setReceiverApplicationId(String applicationId) {
        if (applicationId.equals(castOptions.receiverApplicationId)) return;
        castOptions.receiverApplicationId = applicationId;
        sessionManager.endCurrentSession(true);
    }

    /** Stand-in only: the stand-in device appears on or leaves the network. */
    public void setDeviceAvailable(boolean available) {
        if (available) {
            if (castState == CastState.NO_DEVICES_AVAILABLE) changeCastState(CastState.NOT_CONNECTED);
        } else {
            sessionManager.endCurrentSession(false);
            changeCastState(CastState.NO_DEVICES_AVAILABLE);
        }
    }

    void changeCastState(int newState) {
        if (newState == castState) return;
        castState = newState;
        for (CastStateListener l : new ArrayList<>(castStateListeners)) l.onCastStateChanged(newState);
    }
}
