package com.hikvision.netsdk;

/**
 * Stand-in for one IP channel entry of the camera network SDK's IP channel config, which
 * can't be had here. byIPID 0 means no IP device on that slot.
 */
public class NET_DVR_IPCHANINFO {
	public byte byIPID;
}
