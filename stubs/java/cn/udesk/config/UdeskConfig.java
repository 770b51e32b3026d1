/*
 * The Builder sets only the user info, unlike the real one's many settings.
 */
package cn.udesk.config;

import java.util.Map;

/** Stand-in for the Udesk chat SDK's settings (not served here): the user info the chat opens with. */
public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Map<String, String> defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo;

        public Builder setdefaultUserInfo(Map<String, String> info) {
            defaultUserInfo = info;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(defaultUserInfo);
        }
    }
}
