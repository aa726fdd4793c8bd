// Stand-in for the Google IMA SDK (not served on Maven Central): an ad break of a DAI stream, in stream seconds.
package com.google.ads.interactivemedia.v3.api;

/**
 * The public constructor and setPlayed exist only here; the SDK's cue points are read-only and
 * built by the SDK.
 */
public class CuePoint {
    private final double startTime, endTime;
    private boolean played;

    public CuePoint(double startTime, double endTime, boolean played) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.played = played;
    }

    public double getStartTime() { return startTime; }
    public double getEndTime() { return endTime; }
    public boolean isPlayed() { return played; }
    public void setPlayed(boolean played) { this.played = played; }
}
