// Stand-in for the channel SDK's (com.caohua.mwsdk, sign-in + billing; not served) optional methods.
package com.caohua.mwsdk;

public enum CHMethod {
    Logout,
    Exit
}
