/*
 * Declares write methods that, all but zzio, take an int first argument followed by a single
 * value, a value plus a zznc, a map with its zzmg, or a list, and that may throw zzkp.zza. Methods
 * share a few names and are told apart by parameter types; four are deprecated, and zzio takes no
 * arguments.
 */
package com.google.android.gms.internal.cast;

import java.util.List;
import java.util.Map;

interface zzon {
    /**
     * Overload choice is static: zza(field, 5) with an int literal binds to the long form, since
     * long is the most specific of the long, float and double overloads.
     */
    void zza(int field, double value) throws zzkp.zza;

    void zza(int field, float value) throws zzkp.zza;

    void zza(int field, long value) throws zzkp.zza;

    void zza(int field, zzjy value) throws zzkp.zza;

    <K, V> void zza(int field, zzmg<K, V> metadata, Map<K, V> map) throws zzkp.zza;

    void zza(int field, Object value, zznc handler) throws zzkp.zza;

    void zza(int field, List<String> list) throws zzkp.zza;

    void zza(int field, List<?> list, zznc handler) throws zzkp.zza;

    /**
     * List type arguments are erased, so methods of equal arity cannot share a name while
     * differing only in element type; the (int, List, boolean) writers therefore each take a
     * distinct name, zza through zzn.
     */
    void zza(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    @Deprecated
    void zzaz(int field) throws zzkp.zza;

    /**
     * zzb(field, 5) binds here rather than to zzb(int, Object), because widening to long is tried
     * before boxing.
     */
    void zzb(int field, long value) throws zzkp.zza;

    void zzb(int field, Object value) throws zzkp.zza;

    @Deprecated
    void zzb(int field, Object value, zznc handler) throws zzkp.zza;

    /**
     * A String argument fits both this and zzb(int, Object); this form is more specific, so it
     * wins.
     */
    void zzb(int field, String value) throws zzkp.zza;

    void zzb(int field, List<zzjy> list) throws zzkp.zza;

    @Deprecated
    void zzb(int field, List<?> list, zznc handler) throws zzkp.zza;

    void zzb(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    void zzb(int field, boolean value) throws zzkp.zza;

    @Deprecated
    void zzba(int field) throws zzkp.zza;

    void zzc(int field, long value) throws zzkp.zza;

    void zzc(int field, List<Long> list, boolean flag) throws zzkp.zza;

    void zzd(int field, List<Long> list, boolean flag) throws zzkp.zza;

    void zze(int field, int value) throws zzkp.zza;

    void zze(int field, List<Long> list, boolean flag) throws zzkp.zza;

    void zzf(int field, int value) throws zzkp.zza;

    void zzf(int field, List<Float> list, boolean flag) throws zzkp.zza;

    void zzg(int field, int value) throws zzkp.zza;

    void zzg(int field, List<Double> list, boolean flag) throws zzkp.zza;

    void zzh(int field, int value) throws zzkp.zza;

    void zzh(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    void zzi(int field, long value) throws zzkp.zza;

    void zzi(int field, List<Boolean> list, boolean flag) throws zzkp.zza;

    int zzio();

    void zzj(int field, long value) throws zzkp.zza;

    void zzj(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    void zzk(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    void zzl(int field, List<Long> list, boolean flag) throws zzkp.zza;

    void zzm(int field, List<Integer> list, boolean flag) throws zzkp.zza;

    void zzn(int field, List<Long> list, boolean flag) throws zzkp.zza;

    void zzo(int field, int value) throws zzkp.zza;

    void zzp(int field, int value) throws zzkp.zza;
}
