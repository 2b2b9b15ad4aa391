package com.facebook.ads.internal.f;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class a {
    private final String a;
    private final JSONObject b;
    private final Map<i, List<String>> c = new HashMap();

    /**
     * When urls is null or empty, no lists are created and a(i) returns null for every type.
     * Otherwise every type gets a list, which may be empty.
     */
    public a(String adId, JSONObject json, @Nullable JSONArray urls) {
        this.a = adId;
        this.b = json;
        if (urls != null) {
            if (urls.length() != 0) {
                i[] types = i.values();
                int typeCount = types.length;

                for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                    i type = types[typeIndex];
                    this.c.put(type, new LinkedList());
                }

                for(int index = 0; index < urls.length(); ++index) {
                    // Each entry is parsed on its own. One lacking "type" or "url", or naming no
                    // constant of i, throws and is skipped, and the rest are still read.
                    try {
                        JSONObject entry = urls.getJSONObject(index);
                        String typeString = entry.getString("type");
                        String urlString = entry.getString("url");
                        // Locale.US keeps the upper-casing independent of the device locale.
                        i type1 = i.valueOf(typeString.toUpperCase(Locale.US));
                        if (type1 != null && !TextUtils.isEmpty(urlString)) {
                            ((List)this.c.get(type1)).add(urlString);
                        }
                    } catch (Exception ignored) {
                        ;
                    }
                }

            }
        }
    }

    public String a() {
        return this.a;
    }

    public List<String> a(i type) {
        return (List)this.c.get(type);
    }

    public JSONObject b() {
        return this.b;
    }
}
