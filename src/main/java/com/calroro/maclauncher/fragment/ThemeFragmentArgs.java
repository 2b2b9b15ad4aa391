/*
 * Immutable holder for a ThemeFragment with its fetch URL and mode flag, read by that fragment's
 * request callbacks.
 */
package com.calroro.maclauncher.fragment;

class ThemeFragmentArgs {
    final ThemeFragment themeFragment;
    final String url;
    final boolean isThemeActivity;

    ThemeFragmentArgs(ThemeFragment themeFragment, String url, boolean isThemeActivity) {
        this.themeFragment = themeFragment;
        this.url = url;
        this.isThemeActivity = isThemeActivity;
    }
}
