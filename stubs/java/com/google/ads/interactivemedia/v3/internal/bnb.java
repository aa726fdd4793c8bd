// Stand-in for the Google IMA SDK (not served on Maven Central): the field-type enum that the tree's
// internal/bjt.java switches over; constants in the order of bjt's index table.
package com.google.ads.interactivemedia.v3.internal;

enum bnb {
    DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING,
    GROUP, MESSAGE, BYTES, UINT32, ENUM, SFIXED32, SFIXED64, SINT32, SINT64
}
