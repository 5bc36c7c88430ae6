package com.sylato.bean;

/**
 * A picture of the live view taken at a time (no member is read by the screens).
 */
public class BitMapTimeData {
}
