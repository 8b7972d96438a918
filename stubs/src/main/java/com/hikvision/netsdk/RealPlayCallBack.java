package com.hikvision.netsdk;

/**
 * Stand-in for the camera network SDK's live-stream data callback, which can't be had here.
 * Called on the stream's own thread: first a system header (HCNetSDK.NET_DVR_SYSHEAD), then
 * data packets (type 2).
 */
public interface RealPlayCallBack {
	void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
