// Stand-in for NPAW Youbora lib6 (not served on Maven Central): the plugin's options; the callers set none.
package com.npaw.youbora.lib6.plugin;

public class Options {}
