package com.hikvision.netsdk;

/**
 * Stand-in for the camera network SDK's device-info record filled at login, which can't be
 * had here. The app reads none of its fields, so it has none.
 */
public class NET_DVR_DEVICEINFO_V30 {
}
