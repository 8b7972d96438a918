package com.hikvision.netsdk;

/**
 * Stand-in for the camera network SDK's exception callback, which can't be had here.
 * The stand-in SDK stores nothing that could raise one, so it is never called.
 */
public interface ExceptionCallBack {
	void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
