/*
 * Two mutable static fields, read and written directly across the process.
 */
package object.p2pipcam.system;

/**
 * Process-wide state of the camera service: whether the bridge service runs, and the last SD card
 * check result (0 = not checked yet).
 */
public class SystemValue {
	public static boolean ISRUN = false;
	public static int checkSDStatu = 0;
}
