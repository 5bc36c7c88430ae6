package com.sylato.bean;

import java.io.Serializable;

/**
 * The IP settings of a device: DHCP on or off, address, subnet mask, gateway and DNS, each as four
 * numbers and as text.
 */
public class DevIpInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean fgDhcp;
	public int ipAddress1, ipAddress2, ipAddress3, ipAddress4;
	public int subNetMask1, subNetMask2, subNetMask3, subNetMask4;
	public int gateway1, gateway2, gateway3, gateway4;
	public int dns1, dns2, dns3, dns4;
	public String ipAddressStr = "";
	public String subNetMaskStr = "";
	public String gatewayStr = "";
	public String dnsStr = "";

	public DevIpInfo() {
	}

	/** A copy to edit before it is sent; a null source gives empty settings. */
	public DevIpInfo(DevIpInfo o) {
		if (o == null) {
			return;
		}
		fgDhcp = o.fgDhcp;
		setIp(o.ipAddress1, o.ipAddress2, o.ipAddress3, o.ipAddress4);
		setSubNetMask(o.subNetMask1, o.subNetMask2, o.subNetMask3, o.subNetMask4);
		setGateway(o.gateway1, o.gateway2, o.gateway3, o.gateway4);
		setDns(o.dns1, o.dns2, o.dns3, o.dns4);
	}

	private static String text(int a, int b, int c, int d) {
		return a + "." + b + "." + c + "." + d;
	}

	public void setIp(int a, int b, int c, int d) {
		ipAddress1 = a; ipAddress2 = b; ipAddress3 = c; ipAddress4 = d;
		ipAddressStr = text(a, b, c, d);
	}

	public void setSubNetMask(int a, int b, int c, int d) {
		subNetMask1 = a; subNetMask2 = b; subNetMask3 = c; subNetMask4 = d;
		subNetMaskStr = text(a, b, c, d);
	}

	public void setGateway(int a, int b, int c, int d) {
		gateway1 = a; gateway2 = b; gateway3 = c; gateway4 = d;
		gatewayStr = text(a, b, c, d);
	}

	public void setDns(int a, int b, int c, int d) {
		dns1 = a; dns2 = b; dns3 = c; dns4 = d;
		dnsStr = text(a, b, c, d);
	}
}
