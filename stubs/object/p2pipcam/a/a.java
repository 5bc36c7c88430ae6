package object.p2pipcam.a;

/**
 * Stand-in for a class of the p2pipcam camera SDK (not served): the name of the camera's own
 * hotspot, which the access-point setup expects the phone to be joined to.
 */
public class a {
	public static String a = System.getProperty("camera.hotspot.ssid", "IPC_KEEPER_AP");
}
