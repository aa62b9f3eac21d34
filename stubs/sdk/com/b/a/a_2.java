package com.b.a;

import com.b.a.g.d_2;

/**
 * Stand-in for the OkGo HTTP library's entry class (shortened name): a(url) starts a POST request to
 * url (see g.d_2), which okhttp3 carries out.
 */
public class a_2 {

    public static d_2 a(String url) {
        return new d_2(url);
    }
}
