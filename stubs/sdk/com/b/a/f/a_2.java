package com.b.a.f;

import java.util.LinkedHashMap;

/**
 * Stand-in for OkGo's HttpHeaders (shortened name): the headers of a request by name (b), as
 * com.b.a.h.RequestUtils reads them.
 */
public class a_2 {

    public final LinkedHashMap<String, String> b = new LinkedHashMap<>();
}
