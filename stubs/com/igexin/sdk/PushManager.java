// Stand-in for the Getui push service: no messages arrive; it keeps the bound alias.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts nothing, so no push message ever arrives; Getui's initialize starts its push service.
     */
    public void initialize(Context context) {
    }

    /** alias (the user id) names this device to the push server. */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    public String getAlias() {
        return alias;
    }
}
