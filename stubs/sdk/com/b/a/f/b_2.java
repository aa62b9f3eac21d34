package com.b.a.f;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Stand-in for OkGo's HttpParams (shortened name): a request's form values (d_4) and files (e) by
 * name, as com.b.a.h.RequestUtils reads them.
 */
public class b_2 {

    /** A file part: the file (a), its file name (b) and its media type (c). */
    public static class a_2 {
        public File a;
        public String b;
        public MediaType c;
    }

    public final LinkedHashMap<String, List<String>> d_4 = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<a_2>> e = new LinkedHashMap<>();

    /** Adds a value under key, first dropping the key's earlier values when replace is set. */
    public void a(String key, String value, boolean replace) {
        List<String> values = d_4.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            d_4.put(key, values);
        }
        values.add(value);
    }
}
