/*
 * Keeps session values in the default PrefsHelper store, reopened on each call, behind a single
 * shared instance. A pending jump is a JSON-encoded JumpParam plus the has_jump_param flag.
 * setJumpParam writes both in one edit, and the flag alone decides whether a stored jump is
 * pending.
 */
package manager;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsHelper;

/** What the signed-in session keeps in the default store: a jump to follow after sign-in, the closed notice prompt. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private PrefsHelper store(Context context) {
        return new PrefsHelper(context, null, Context.MODE_PRIVATE);
    }

    /** Leaving the app drops a jump that was not followed. */
    public void onExit(Context context) {
        setHasJumpParam(context, false);
    }

    public void onNoticeClosed(Context context) {
        // The close time is stored as a string of milliseconds, not as a long.
        store(context).edit().putString("notice_closed_time", String.valueOf(System.currentTimeMillis())).apply();
    }

    public boolean hasJumpParam(Context context) {
        return store(context).getBoolean("has_jump_param", false);
    }

    public JumpParam getJumpParam(Context context) {
        // Gson turns a missing stored string into null, so this returns null when no jump was ever
        // saved, whatever the flag says.
        return new Gson().fromJson(store(context).getString("jump_param", null), JumpParam.class);
    }

    /** Keeps a jump for the main screen to follow once its tabs are in place. */
    public void setJumpParam(Context context, JumpParam param) {
        store(context).edit().putString("jump_param", new Gson().toJson(param)).putBoolean("has_jump_param", true).apply();
    }

    public void setHasJumpParam(Context context, boolean hasJumpParam) {
        store(context).edit().putBoolean("has_jump_param", hasJumpParam).apply();
    }
}
