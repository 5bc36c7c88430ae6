package com.sylato.bean;

/**
 * The Bluetooth player state of a device (no member is read by the screens).
 */
public class DeviceBlueToothSystemInfo {
}
