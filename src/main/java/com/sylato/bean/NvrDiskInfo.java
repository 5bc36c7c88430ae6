package com.sylato.bean;

/**
 * The disk state of an NVR (no member is read by the screens).
 */
public class NvrDiskInfo {
}
