package com.velbevo;

/** The thread that counts the time of a recording. */
public class UpdateRecordingTimeThread extends Thread {
}
