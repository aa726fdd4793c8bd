// Stand-in for NPAW Youbora lib6 (not served on Maven Central): a player adapter that reports the
// start and stop of a view. No analytics server is called; the state can be read back.
package com.npaw.youbora.lib6.adapter;

public abstract class PlayerAdapter<T> {
    private final T player;
    private boolean started;

    protected PlayerAdapter(T player) { this.player = player; }

    public T getPlayer() { return player; }
    public boolean isStarted() { return started; }
    public void fireStart() { started = true; }
    public void fireStop() { started = false; }
}
