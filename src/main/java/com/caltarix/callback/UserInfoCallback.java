package com.caltarix.callback;

/**
 * The answer of a plain request. The hooks go by several names: onResult passes on to onSuccess,
 * and onFailure and onError pass on to each other, so whichever a caller overrides is the one
 * that runs.
 */
public abstract class UserInfoCallback {

    private boolean failing;

    public abstract void onSuccess(Object result);

    public void onResult(Object result) {
        onSuccess(result);
    }

    public void onFailure(int code, Object reason) {
        if (!failing) {
            failing = true;
            try {
                onError(code, reason);
            } finally {
                failing = false;
            }
        }
    }

    public void onError(int code, Object reason) {
        onFailure(code, reason);
    }
}
