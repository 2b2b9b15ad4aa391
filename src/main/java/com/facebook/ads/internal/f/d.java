/*
 * Keeps an ordered list of a items together with a type and an optional label, and hands the items
 * out one at a time through a cursor.
 */
package com.facebook.ads.internal.f;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class d {
    private e type;
    private List<a> items;
    @Nullable
    private String label;
    private int nextIndex = 0;

    public d(e type, @Nullable String label) {
        this.items = new ArrayList<>();
        this.type = type;
        this.label = label;
    }

    public e a() {
        return this.type;
    }

    public void a(a item) {
        this.items.add(item);
    }

    @Nullable
    public String b() {
        return this.label;
    }

    public int c() {
        return this.items.size();
    }

    /**
     * Returns the item at nextIndex and advances the cursor. With two items, calls return the
     * first, then the second, then null, while c() still reports 2.
     */
    public a d() {
        return this.nextIndex < this.items.size() ? this.items.get(this.nextIndex++) : null;
    }
}
