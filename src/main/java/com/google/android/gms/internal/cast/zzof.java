/*
 * Fills a static 18-slot int table once, when the class initializes, giving each slot a case
 * number from 1 to 18 for one named zzoi constant. Every slot from 0 to 17 is assigned, but the
 * case numbers do not follow slot order. Slots 0 to 7 take 1 to 8, while slots 8 to 17 take 15,
 * 16, 17, 9, 10, 18, 11, 12, 13 and 14. Each assignment sits in its own try block, so a constant
 * that cannot be resolved at run time leaves its slot at 0 and the rest still proceed.
 */
package com.google.android.gms.internal.cast;

// Maps zzoi ordinals to the case numbers of a switch over zzoi.
final class zzof {
    private static final int[] $SwitchMap$com$google$android$gms$internal$cast$zzoi;

    static {
        // The returned array is discarded; the call makes sure zzoi is initialized before any of
        // its constants is read below.
        zzoi.values();

        // Length 18 covers slots 0 through 17; a slot whose assignment fails keeps the default 0,
        // which lies outside the case numbers 1 to 18 handed out here.
        int[] map = new int[18];
        $SwitchMap$com$google$android$gms$internal$cast$zzoi = map;
        try {
            // Reading the constant is the step that can throw NoSuchFieldError; the local it lands
            // in is not read again.
            zzoi type = zzoi.DOUBLE;
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.FLOAT;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.INT64;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.UINT64;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.INT32;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.FIXED64;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.FIXED32;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[6] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.BOOL;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[7] = 8;
        } catch (NoSuchFieldError e) {
        }
        // From here the slot indices jump: BYTES takes slot 11, while slots 8 to 10 are filled
        // further down by STRING, GROUP and MESSAGE.
        try {
            zzoi type = zzoi.BYTES;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[11] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.UINT32;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[12] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[14] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[15] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.SINT32;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[16] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.SINT64;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[17] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.STRING;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[8] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.GROUP;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[9] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[10] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            zzoi type = zzoi.ENUM;
            $SwitchMap$com$google$android$gms$internal$cast$zzoi[13] = 18;
        } catch (NoSuchFieldError e) {
        }
    }
}
