/*
 * isMyIP is true when the address is bound to a local network interface; null gives false.
 */
package com.calralia.office.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;

public class IPUtils
{
	public static boolean isMyIP(String sIP) throws Exception
	{
		return sIP != null && NetworkInterface.getByInetAddress(InetAddress.getByName(sIP)) != null;
	}
}
