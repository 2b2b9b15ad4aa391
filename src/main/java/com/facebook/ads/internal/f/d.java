package com.facebook.ads.internal.f;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class d {
    private e c;
    private List<a> a;
    @Nullable
    private String d;
    private int b = 0;

    public d(e type, @Nullable String label) {
        this.a = new ArrayList();
        this.c = type;
        this.d = label;
    }

    public e a() {
        return this.c;
    }

    public void a(a item) {
        this.a.add(item);
    }

    @Nullable
    public String b() {
        return this.d;
    }

    public int c() {
        return this.a.size();
    }

    /**
     * Hands out items in insertion order, each once, then null. The cursor never rewinds, and c()
     * still counts every item added.
     */
    public a d() {
        return this.b < this.a.size() ? (a)this.a.get(this.b++) : null;
    }
}
