// Stand-in for AppLovin MAX MaxAdFormat.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, MREC, NATIVE, APP_OPEN
}
