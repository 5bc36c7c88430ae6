package object.p2pipcam.wifi;

/**
 * Stand-in for the p2pipcam camera SDK's access-point settings (not served): the SSID of the
 * camera hotspot the phone last joined.
 */
public class ApConfig {
	public static String apSsid = "";
}
