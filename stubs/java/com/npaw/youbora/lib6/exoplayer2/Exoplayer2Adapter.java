// Stand-in for NPAW Youbora's ExoPlayer 2 adapter (not served on Maven Central).
package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;

public class Exoplayer2Adapter extends PlayerAdapter<SimpleExoPlayer> {
    private BandwidthMeter bandwidthMeter;

    /**
     * This stub only stores the player, while Youbora's adapter also registers listeners on it.
     */
    public Exoplayer2Adapter(SimpleExoPlayer player) { super(player); }

    public BandwidthMeter getBandwidthMeter() { return bandwidthMeter; }
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) { this.bandwidthMeter = bandwidthMeter; }
}
