// Stand-in for the Cast framework's SessionManager (not served on Maven Central). startSession()
// (stand-in only: a route chosen in the cast dialog does that for real) connects the stand-in
// device; both it and endCurrentSession tell the SessionManagerListeners and move the CastState.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastStatusCodes;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final CastContext castContext;
    private final List<Object[]> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext) { this.castContext = castContext; }

    /**
     * A null listener, or a call off the main thread, is accepted here; the Cast library's
     * SessionManager rejects both.
     */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        removeSessionManagerListener(listener, sessionClass);
        listeners.add(new Object[] {listener, sessionClass});
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.removeIf(e -> e[0] == listener && e[1] == sessionClass);
    }

    public CastSession getCurrentCastSession() { return currentSession; }

    /** Stand-in only: connects the stand-in device; null when no device is available. */
    public CastSession startSession() {
        if (currentSession != null) endCurrentSession(true);
        CastSession session = new CastSession("stand-in-session-" + (++sessionCount));
        tell(session, l -> l.onSessionStarting(session));
        if (castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
            session.setState(Session.DISCONNECTED);
            tell(session, l -> l.onSessionStartFailed(session, CastStatusCodes.APPLICATION_NOT_FOUND));
            return null;
        }
        currentSession = session;
        castContext.changeCastState(CastState.CONNECTING);
        session.setState(Session.CONNECTED);
        tell(session, l -> l.onSessionStarted(session, session.getSessionId()));
        castContext.changeCastState(CastState.CONNECTED);
        return session;
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        if (stopCasting && session.getRemoteMediaClient() != null) session.getRemoteMediaClient().stop();
        tell(session, l -> l.onSessionEnding(session));
        currentSession = null;
        session.setState(Session.DISCONNECTED);
        tell(session, l -> l.onSessionEnded(session, CastStatusCodes.SUCCESS));
        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) castContext.changeCastState(CastState.NOT_CONNECTED);
    }

    private interface Call { void on(SessionManagerListener<Session> l); }

    @SuppressWarnings("unchecked")
    private void tell(Session session, Call call) {
        for (Object[] e : new ArrayList<>(listeners)) {
            if (((Class<?>) e[1]).isInstance(session)) call.on((SessionManagerListener<Session>) e[0]);
        }
    }
}
