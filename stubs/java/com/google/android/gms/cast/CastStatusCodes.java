// Stand-in for the Cast SDK's CastStatusCodes (not served on Maven Central): the Cast codes and
// their names; the shared codes are named by play-services' CommonStatusCodes.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class CastStatusCodes extends CommonStatusCodes {
    public static final int AUTHENTICATION_FAILED = 2000;
    public static final int INVALID_REQUEST = 2001;
    public static final int CANCELED = 2002;
    public static final int NOT_ALLOWED = 2003;
    public static final int APPLICATION_NOT_FOUND = 2004;
    public static final int APPLICATION_NOT_RUNNING = 2005;
    public static final int FAILED = 2100;

    private CastStatusCodes() {}

    public static String getStatusCodeString(int code) {
        switch (code) {
            case AUTHENTICATION_FAILED: return "AUTHENTICATION_FAILED";
            case INVALID_REQUEST: return "INVALID_REQUEST";
            case CANCELED: return "CANCELED";
            case NOT_ALLOWED: return "NOT_ALLOWED";
            case APPLICATION_NOT_FOUND: return "APPLICATION_NOT_FOUND";
            case APPLICATION_NOT_RUNNING: return "APPLICATION_NOT_RUNNING";
            case FAILED: return "FAILED";
            default: return CommonStatusCodes.getStatusCodeString(code);
        }
    }
}
