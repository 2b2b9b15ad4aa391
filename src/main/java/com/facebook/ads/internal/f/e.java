package com.facebook.ads.internal.f;

/**
 * Kind of group a d holds.
 */
public enum e {
    ADS
}
