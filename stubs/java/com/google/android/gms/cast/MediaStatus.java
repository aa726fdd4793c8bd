// Stand-in for the Cast SDK's MediaStatus (not served on Maven Central): what the device plays now,
// its active tracks and its player state.
package com.google.android.gms.cast;

/**
 * Has no buffering or loading player states, which the SDK's MediaStatus also reports.
 */
public final class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    private final MediaInfo mediaInfo;
    private final long[] activeTrackIds;
    private final int playerState;

    public MediaStatus(MediaInfo mediaInfo, long[] activeTrackIds, int playerState) {
        this.mediaInfo = mediaInfo;
        this.activeTrackIds = activeTrackIds;
        this.playerState = playerState;
    }

    public MediaInfo getMediaInfo() { return mediaInfo; }
    public long[] getActiveTrackIds() { return activeTrackIds; }
    public int getPlayerState() { return playerState; }
}
