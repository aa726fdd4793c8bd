// Stand-in for NPAW Youbora lib6 (not served on Maven Central): holds the options and the adapter
// of the player being reported.
package com.npaw.youbora.lib6.plugin;

import android.content.Context;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;

public class Plugin {
    private Options options;
    private PlayerAdapter<?> adapter;

    public Plugin(Options options, Context context) { this.options = options != null ? options : new Options(); }

    public Options getOptions() { return options; }
    public void setOptions(Options options) { this.options = options; }
    public PlayerAdapter<?> getAdapter() { return adapter; }
    public void setAdapter(PlayerAdapter<?> adapter) { this.adapter = adapter; }
    public void removeAdapter() { adapter = null; }
}
