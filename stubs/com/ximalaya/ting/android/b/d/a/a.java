/*
 * Stand-in for the Ximalaya player SDK's obfuscated config listener (not served by any registry):
 * the app hands an empty implementation to the player configuration; it has no methods to call.
 */
package com.ximalaya.ting.android.b.d.a;

public interface a {
}
