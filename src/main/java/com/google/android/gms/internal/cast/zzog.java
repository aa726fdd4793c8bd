/*
 * Encodes a CharSequence into UTF-8 bytes and validates UTF-8 byte ranges, doing every byte access
 * through zzoa helpers addressed by long positions. a first handles a leading run of chars below
 * 128, one byte each, then moves to a general loop that picks a 1-, 2-, 3- or 4-byte form per char
 * and checks room against the limit before each form. b skips bytes below 128, then checks each
 * multi-byte sequence's lead and continuation bytes as signed values. When the input ends partway
 * through a sequence, b hands the lead byte and the bytes after it to zza, which defers to zzoc.
 */
package com.google.android.gms.internal.cast;

final class zzog extends zzob {
    /**
     * Takes the 0, 1 or 2 bytes that follow lead byte first, obtained at position and position +
     * 1, and returns what the matching zzoc method builds from them; b calls it only with
     * remaining below the open sequence's length, and any other count throws AssertionError.
     */
    private static int zza(byte[] bytes, int first, long position, int remaining) {
        if (remaining == 0) {
            return zzoc.zzbo(first);
        }
        if (remaining == 1) {
            return zzoc.zzq(first, zzoa.a(bytes, position));
        }
        if (remaining == 2) {
            return zzoc.zze(first, zzoa.a(bytes, position), zzoa.a(bytes, position + 1));
        }
        throw new AssertionError();
    }

    // Writes the sequence as UTF-8 starting at offset and returns the position after the last written byte.
    @Override
    final int a(CharSequence charSequence, byte[] bytes, int offset, int space) {
        long position = (long) offset;
        long limit = ((long) space) + position;
        int length = charSequence.length();
        // Each char needs at least one byte, so more chars than space can never fit; the second
        // test rejects an offset + space past the array end, and the message names the last char
        // and the index offset + space.
        if (length > space || bytes.length - space < offset) {
            char last = charSequence.charAt(length - 1);
            StringBuilder sb = new StringBuilder(37);
            sb.append("Failed writing ");
            sb.append(last);
            sb.append(" at index ");
            sb.append(offset + space);
            throw new ArrayIndexOutOfBoundsException(sb.toString());
        }
        int index = 0;
        // No limit test is needed in this loop: index stays below length, which is at most space,
        // so position stays below offset + space.
        while (index < length) {
            char c = charSequence.charAt(index);
            if (c >= 128) {
                break;
            }
            zzoa.h(bytes, position, (byte) c);
            index++;
            position = 1 + position;
        }
        // The result is an absolute position, so the number of bytes produced is the return value
        // minus offset.
        if (index == length) {
            return (int) position;
        }
        for (; index < length; index++) {
            char c = charSequence.charAt(index);
            // A char below 128 with no room left fails the next two tests, enters the third branch
            // and ends in the ArrayIndexOutOfBoundsException there.
            if (c < 128 && position < limit) {
                zzoa.h(bytes, position, (byte) c);
                position += 1;
            } else if (c < 2048 && position <= limit - 2) {
                long next = position + 1;
                // Two-byte form for chars below 2048, e.g. 233: 233 >>> 6 = 3 and 3 | 960 = 963,
                // whose low byte 0xC3 goes first, then 233 & 63 = 41 and 41 | 128 = 169 (0xA9).
                zzoa.h(bytes, position, (byte) ((c >>> 6) | 960));
                zzoa.h(bytes, next, (byte) ((c & 63) | 128));
                position = next + 1;
            } else if ((c >= 55296 && 57343 >= c) || position > limit - 3) {
                if (position <= limit - 4) {
                    int nextIndex = index + 1;
                    if (nextIndex != length) {
                        char low = charSequence.charAt(nextIndex);
                        // Four bytes come only from a high char followed by its low partner, e.g.
                        // code point 0x1F600 yields 0xF0, 0x9F, 0x98 and 0x80.
                        if (Character.isSurrogatePair(c, low)) {
                            int codePoint = Character.toCodePoint(c, low);
                            long second = position + 1;
                            zzoa.h(bytes, position, (byte) ((codePoint >>> 18) | 240));
                            long third = second + 1;
                            zzoa.h(bytes, second, (byte) (((codePoint >>> 12) & 63) | 128));
                            long fourth = third + 1;
                            zzoa.h(bytes, third, (byte) (((codePoint >>> 6) & 63) | 128));
                            position = fourth + 1;
                            zzoa.h(bytes, fourth, (byte) ((codePoint & 63) | 128));
                            // Moves onto the low char that the four-byte form already covered; the
                            // loop increment then steps past it.
                            index = nextIndex;
                            continue;
                        }
                        index = nextIndex;
                    }
                    index--;
                    throw new zzod(index, length);
                }
                // With too little room, a broken surrogate is still reported as zzod before the
                // room error, so malformed input takes precedence over a short buffer.
                if (55296 <= c && c <= 57343) {
                    int nextIndex = index + 1;
                    if (nextIndex == length || !Character.isSurrogatePair(c, charSequence.charAt(nextIndex))) {
                        throw new zzod(index, length);
                    }
                }
                StringBuilder sb2 = new StringBuilder(46);
                sb2.append("Failed writing ");
                sb2.append(c);
                sb2.append(" at index ");
                sb2.append(position);
                throw new ArrayIndexOutOfBoundsException(sb2.toString());
            } else {
                long second = position + 1;
                // Three-byte form, e.g. 0x20AC: 0x20AC >>> 12 = 2 and 2 | 480 has low byte 0xE2,
                // followed by 0x82 and 0xAC.
                zzoa.h(bytes, position, (byte) ((c >>> 12) | 480));
                long third = second + 1;
                zzoa.h(bytes, second, (byte) (((c >>> 6) & 63) | 128));
                zzoa.h(bytes, third, (byte) ((c & 63) | 128));
                position = third + 1;
            }
        }
        return (int) position;
    }

    // Checks the bytes from index to limit: 0 if they are well-formed UTF-8, -1 if malformed,
    // otherwise a state describing an unfinished trailing sequence.
    @Override
    final int b(int state, byte[] bytes, int index, int limit) {
        // OR-ing the three ints is negative when any one of them is negative, so one comparison
        // rejects a negative index, a negative limit or a limit past the array end.
        if ((index | limit | (bytes.length - limit)) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("Array length=%d, index=%d, limit=%d", Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(limit)));
        }
        long start = (long) index;
        int length = (int) (((long) limit) - start);
        int asciiCount;
        // The up-front count of bytes below 128 runs only for 16 bytes or more; shorter inputs go
        // straight to the main loop, which skips such bytes too.
        if (length >= 16) {
            long scan = start;
            asciiCount = 0;
            while (true) {
                if (asciiCount >= length) {
                    asciiCount = length;
                    break;
                }
                long following = 1 + scan;
                if (zzoa.a(bytes, scan) < 0) {
                    break;
                }
                asciiCount++;
                scan = following;
            }
        } else {
            asciiCount = 0;
        }
        int remaining = length - asciiCount;
        long position = start + ((long) asciiCount);
        while (true) {
            byte lead = 0;
            while (remaining > 0) {
                long following = position + 1;
                lead = zzoa.a(bytes, position);
                // Bytes are signed, so 0 to 127 are single-byte chars and every byte from 0x80
                // upward is negative, marking the start of a multi-byte sequence.
                if (lead < 0) {
                    position = following;
                    break;
                }
                remaining--;
                position = following;
            }
            // All bytes were consumed with no sequence left open, so the range is well-formed.
            if (remaining == 0) {
                return 0;
            }
            remaining--;
            long next;
            // lead < -32 covers 0x80 to 0xDF; with no byte left, the lead itself, which is
            // negative but never -1, is returned as the open-sequence state.
            if (lead < -32) {
                if (remaining == 0) {
                    return lead;
                }
                remaining--;
                // Below -62 means 0x80 to 0xC1: a continuation byte in lead position, or a
                // two-byte form that could only encode values below 128.
                if (lead < -62) {
                    return -1;
                }
                next = position + 1;
                // Continuation bytes are 0x80 to 0xBF, that is -128 to -65, so any byte above -65
                // is malformed.
                if (zzoa.a(bytes, position) > -65) {
                    return -1;
                }
            } else if (lead < -16) {
                if (remaining < 2) {
                    return zza(bytes, lead, position, remaining);
                }
                remaining -= 2;
                long third = position + 1;
                byte second = zzoa.a(bytes, position);
                // After 0xE0 the second byte must be at least 0xA0 (-96), else the value would fit
                // in fewer bytes; after 0xED it must be below 0xA0, which keeps the value out of
                // the surrogate range.
                if (second > -65 || ((lead == -32 && second < -96) || (lead == -19 && second >= -96))) {
                    return -1;
                }
                next = third + 1;
                if (zzoa.a(bytes, third) > -65) {
                    return -1;
                }
            } else {
                if (remaining < 3) {
                    return zza(bytes, lead, position, remaining);
                }
                remaining -= 3;
                long third = position + 1;
                int second = zzoa.a(bytes, position);
                if (second > -65) {
                    return -1;
                }
                second += 112;
                // Adding 112 maps 0x90 to 0, and lead << 28 puts the lead's low nibble in the top
                // bits; F0 8F gives -1 and F4 90 gives 0x40000000 >> 30 = 1, both rejected, while
                // F0 90 and F4 80 give 0.
                if ((second + (lead << 28)) >> 30 != 0) {
                    return -1;
                }
                long fourth = third + 1;
                if (zzoa.a(bytes, third) > -65) {
                    return -1;
                }
                next = fourth + 1;
                if (zzoa.a(bytes, fourth) > -65) {
                    return -1;
                }
            }
            position = next;
        }
    }
}
