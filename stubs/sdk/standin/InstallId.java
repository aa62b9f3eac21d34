package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Helper of the outside-SDK stand-ins in stubs/sdk (not part of any SDK): a random id made once per
 * install and name and kept in the stand-ins' preferences, e.g. the push client id or the openid of
 * the user a sign-in stand-in answers with.
 */
public class InstallId {

    public static String get(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("sdk_stand_ins", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, id).commit();
        }
        return id;
    }

    /** A fresh random token, e.g. an access token or a one-time code. */
    public static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
