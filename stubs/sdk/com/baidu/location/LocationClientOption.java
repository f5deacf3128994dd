/*
 * Stand-in for the Baidu location SDK's options; the LocationClient stand-in reads the scan span and
 * whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	boolean needAddress;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
