/*
 * Builds a lookup table, once at class initialization, that turns a bnb constant into a case
 * number from 1 to 17 for a switch statement. The static block sizes the array, then writes each
 * named constant's case number into a fixed slot, each write guarded on its own. Nothing else in
 * this class writes to the table.
 */
package com.google.ads.interactivemedia.v3.internal;

/** Maps each bnb constant's ordinal to a switch case index. */
final class bjt {
    public static final int b;
    /**
     * The index is a slot from 0 to 17 and the value is a case number. A slot that is never
     * assigned keeps Java's default of 0, which no case of 1 or more matches. For example, slot 7
     * holds 1 for BOOL.
     */
    static final int[] $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb;

    static {
        b = 0;
        // The returned array is discarded, so the call only makes sure bnb is loaded and
        // initialized before any slot is written.
        bnb.values();
        // There are eighteen slots, indices 0 through 17. Seventeen of them get a case number
        // below, but slot 9 is never assigned and stays 0.
        $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb = new int[18];
        // Each constant is looked up so that a missing one is skipped instead of failing the whole table.
        try {
            // Reading the constant is the step that can throw NoSuchFieldError, so the slot is
            // written only if the read succeeds.
            bnb type = bnb.BOOL;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.BYTES;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[11] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.DOUBLE;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.ENUM;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[13] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.FIXED32;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.FIXED64;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.FLOAT;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.INT32;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[4] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.INT64;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[2] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.MESSAGE;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.SFIXED32;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[14] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.SFIXED64;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[15] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.SINT32;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[16] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.SINT64;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[17] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.STRING;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[8] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.UINT32;
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[12] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            bnb type = bnb.UINT64;
            // This gives case numbers 1 to 17 in the alphabetical order of the constant names,
            // with UINT64 last.
            $SwitchMap$com$google$ads$interactivemedia$v3$internal$bnb[3] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
