/*
 * Marks list entries as either section headers or ordinary items through isSection.
 */
package com.calroro.maclauncher.interfaces;

public interface Item {
    boolean isSection();
}
