package object.p2pipcam.constants;

/**
 * Stand-in for the p2pipcam camera SDK's constants (not served): the name of the camera's private
 * hotspot, as the platform reports a joined SSID (in double quotes).
 */
public class Constants {
	public static final String AP_PRIVATE_WIFI_NAME = "\"" + object.p2pipcam.a.a.a + "\"";
}
