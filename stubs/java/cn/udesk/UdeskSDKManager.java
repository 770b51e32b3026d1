/*
 * entryChat ignores its context, which the real SDK uses to open its chat screen.
 */
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

/**
 * Stand-in for the Udesk customer-service chat SDK (not served by any registry here): entering the chat keeps the
 * customer and the user info it was entered with; no chat screen or server is behind it.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    public String customerId;
    public UdeskConfig config;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        this.config = config;
        this.customerId = customerId;
    }
}
