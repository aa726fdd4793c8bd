// Stand-in for the Cast framework's Session (not served on Maven Central): a session's id and
// whether it is connecting, connected or disconnected.
package com.google.android.gms.cast.framework;

public abstract class Session {
    static final int CONNECTING = 0, CONNECTED = 1, DISCONNECTED = 2;
    int state = CONNECTING;
    final String sessionId;

    Session(String sessionId) { this.sessionId = sessionId; }

    public String getSessionId() { return sessionId; }
    public boolean isConnecting() { return state == CONNECTING; }
    public boolean isConnected() { return state == CONNECTED; }
    public boolean isDisconnected() { return state == DISCONNECTED; }

    void setState(int state) { this.state = state; }
}
