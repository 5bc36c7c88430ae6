package com.velbevo;

/** Tracks one request that the camera join a Wi-Fi network. */
public class WifiConnectHelper {
}
