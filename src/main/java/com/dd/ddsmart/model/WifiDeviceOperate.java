/*
 * Pairs one WifiDevice with an int operation code; both are plain fields with unchecked accessors.
 */
package com.dd.ddsmart.model;

public class WifiDeviceOperate
{
	private WifiDevice wifiDevice;
	private int operate;

	public WifiDevice getWifiDevice()
	{
		return wifiDevice;
	}

	public void setWifiDevice(WifiDevice wifiDevice)
	{
		this.wifiDevice = wifiDevice;
	}

	public int getOperate()
	{
		return operate;
	}

	public void setOperate(int operate)
	{
		this.operate = operate;
	}
}
