/*
 * Wraps a public list of AppThemeOrLockScreen entries in the field NewGames.
 */
package com.calroro.maclauncher.model;

import java.util.ArrayList;

public class NewGamesObj {
    public ArrayList<AppThemeOrLockScreen> NewGames;
}
