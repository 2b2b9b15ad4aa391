/*
 * Holds an id string, a JSON object and per-type URL lists parsed from an optional JSON array. The
 * getters return these values as stored.
 */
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
    private final String adId;
    private final JSONObject json;
    private final Map<i, List<String>> urlsByType = new HashMap<>();

    public a(String adId, JSONObject json, @Nullable JSONArray urls) {
        this.adId = adId;
        this.json = json;
        // When urls is null or empty the map stays empty, so a(i) then returns null for every type
        // instead of an empty list.
        if (urls != null) {
            if (urls.length() != 0) {
                // One list per value of i is created up front so the loop below can add without
                // checking for a missing key.
                for (i type : i.values()) {
                    this.urlsByType.put(type, new LinkedList<>());
                }

                for(int index = 0; index < urls.length(); ++index) {
                    // An entry missing type or url, or whose upper-cased type matches no name in
                    // i, throws and is skipped. For example, "abc" is looked up as "ABC", and
                    // Locale.US keeps that result the same on every device locale.
                    try {
                        JSONObject entry = urls.getJSONObject(index);
                        String typeString = entry.getString("type");
                        String urlString = entry.getString("url");
                        i type = i.valueOf(typeString.toUpperCase(Locale.US));
                        if (type != null && !TextUtils.isEmpty(urlString)) {
                            this.urlsByType.get(type).add(urlString);
                        }
                    } catch (Exception ignored) {
                    }
                }

            }
        }
    }

    public String a() {
        return this.adId;
    }

    public List<String> a(i type) {
        return this.urlsByType.get(type);
    }

    public JSONObject b() {
        return this.json;
    }
}
