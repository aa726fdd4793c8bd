// Stand-in for the Cast framework's CastSession (not served on Maven Central): a session with the
// stand-in device. Its RemoteMediaClient exists while it is connected; Cast.Listeners hear the
// receiver application go away when it ends.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.ArrayList;
import java.util.List;

public class CastSession extends Session {
    private final List<Cast.Listener> castListeners = new ArrayList<>();
    private RemoteMediaClient remoteMediaClient;

    CastSession(String sessionId) { super(sessionId); }

    public RemoteMediaClient getRemoteMediaClient() { return remoteMediaClient; }

    public void addCastListener(Cast.Listener listener) {
        if (listener != null && !castListeners.contains(listener)) castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) { castListeners.remove(listener); }

    @Override
    void setState(int state) {
        super.setState(state);
        if (state == CONNECTED) {
            remoteMediaClient = new RemoteMediaClient();
        } else if (state == DISCONNECTED && remoteMediaClient != null) {
            remoteMediaClient = null;
            for (Cast.Listener l : new ArrayList<>(castListeners)) l.onApplicationDisconnected(CastStatusCodes.SUCCESS);
        }
    }
}
