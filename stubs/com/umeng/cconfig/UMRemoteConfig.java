// Stand-in for the remote-config vendor's SDK (com.umeng.cconfig.UMRemoteConfig): there is no
// remote server, so no key has a remote value and the app's defaults apply.
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return null;
    }
}
