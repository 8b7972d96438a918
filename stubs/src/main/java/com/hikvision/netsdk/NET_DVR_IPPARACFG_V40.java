package com.hikvision.netsdk;

/**
 * Stand-in for the camera network SDK's IP channel config (NET_DVR_GET_IPPARACFG_V40), which
 * can't be had here. The entry array has 22 slots, all created, so callers may index a
 * 22-slot array with it.
 */
public class NET_DVR_IPPARACFG_V40 {
	public int dwAChanNum;
	public int dwStartDChan;
	public NET_DVR_IPCHANINFO[] struIPChanInfo = new NET_DVR_IPCHANINFO[22];

	public NET_DVR_IPPARACFG_V40() {
		for (int i = 0; i < struIPChanInfo.length; i++) {
			struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
		}
	}
}
