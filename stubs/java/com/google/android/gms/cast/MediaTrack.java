// Stand-in for the Cast SDK's MediaTrack (not served on Maven Central): a track's id, type, subtype
// and name.
package com.google.android.gms.cast;

/**
 * Only the text type exists here; the SDK's track also has audio and video types and a language.
 */
public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private int subtype = SUBTYPE_NONE;
    private String name;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() { return id; }
    public int getType() { return type; }
    public int getSubtype() { return subtype; }
    public String getName() { return name; }

    @Override
    public String toString() { return "MediaTrack(" + id + ", " + name + ")"; }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long trackId, int trackType) { track = new MediaTrack(trackId, trackType); }
        public Builder setSubtype(int subtype) { track.subtype = subtype; return this; }
        public Builder setName(String name) { track.name = name; return this; }
        public MediaTrack build() { return track; }
    }
}
