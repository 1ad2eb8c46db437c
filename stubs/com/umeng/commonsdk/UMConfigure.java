// Stand-in for the remote-config vendor's SDK entry (com.umeng.commonsdk.UMConfigure). The SDK
// is never initialised here, so the app's remote values fall back to their defaults.
package com.umeng.commonsdk;

public class UMConfigure {
    public static boolean isInit = false;
}
