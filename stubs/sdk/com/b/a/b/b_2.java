package com.b.a.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo's StringCallback (shortened name): called on the main thread with the response
 * body as a String, or with the error.
 */
public abstract class b_2 {

    public abstract void onSuccess(Object body, Call call, Response response);

    public abstract void onError(Call call, Response response, Exception e);
}
