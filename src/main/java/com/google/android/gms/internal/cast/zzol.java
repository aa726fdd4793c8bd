/*
 * Enum of value kinds, each holding a fixed default value in zzboi, with ENUM and MESSAGE holding
 * null.
 */
package com.google.android.gms.internal.cast;

public enum zzol {
    INT(0),
    LONG(0L),
    FLOAT(Float.valueOf(0.0f)),
    DOUBLE(Double.valueOf(0.0d)),
    BOOLEAN(Boolean.FALSE),
    STRING(""),
    BYTE_STRING(zzjy.zzbjb),
    ENUM(null),
    MESSAGE(null);
    
    private final Object zzboi;

    private zzol(Object defaultValue) {
        this.zzboi = defaultValue;
    }
}
