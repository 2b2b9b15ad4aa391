package com.facebook.ads.internal.f;

/**
 * Kinds of url an ad record carries; a's JSON "type" values upper-cased.
 */
public enum i {
    IMPRESSION,
    CLICK
}
