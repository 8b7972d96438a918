package com.hikvision.netsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera network SDK, which can't be had here. It acts as one plain camera:
 * logins get the lowest free id from 0, live play streams made-up data to the callback on a
 * daemon thread (a system header, then a data packet about every 40 ms) until stopped, and
 * PTZ commands are only logged. Logins, plays and PTZ commands are logged under tag "HCNetSDK".
 */
public class HCNetSDK {
	/** Config command: IP channel parameters (fills NET_DVR_IPPARACFG_V40). */
	public static final int NET_DVR_GET_IPPARACFG_V40 = 1062;
	/** Stream data type of the system header packet. */
	public static final int NET_DVR_SYSHEAD = 1;

	/** Error codes given by NET_DVR_GetLastError. */
	public static final int ERR_NONE = 0;
	public static final int ERR_NOT_INIT = 1;
	public static final int ERR_PARAMETER = 2;
	public static final int ERR_BAD_LOGIN = 3;
	public static final int ERR_BAD_HANDLE = 4;
	public static final int ERR_BAD_COMMAND = 5;

	private static final String TAG = "HCNetSDK";
	private static final int STREAM_DATA = 2;
	private static final long PACKET_INTERVAL_MS = 40;
	private static final int PACKET_SIZE = 320;

	private static final HCNetSDK INSTANCE = new HCNetSDK();

	private boolean initialised;
	private int lastError = ERR_NONE;
	private final Map<Integer, String> logins = new HashMap<Integer, String>();
	private final Map<Integer, RealPlay> plays = new HashMap<Integer, RealPlay>();

	private HCNetSDK() {
	}

	public static HCNetSDK getInstance() {
		return INSTANCE;
	}

	public synchronized boolean NET_DVR_Init() {
		initialised = true;
		lastError = ERR_NONE;
		return true;
	}

	/** Stops every live play, drops every login and clears the initialised flag. */
	public synchronized boolean NET_DVR_Cleanup() {
		for (RealPlay play : plays.values()) {
			play.stopped = true;
		}
		plays.clear();
		logins.clear();
		initialised = false;
		lastError = ERR_NONE;
		return true;
	}

	/** Logs go to android.util.Log here, so the level and folder are only accepted. */
	public synchronized boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDel) {
		return ok();
	}

	public synchronized int NET_DVR_GetLastError() {
		return lastError;
	}

	public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
		if (callBack == null) {
			return fail(ERR_PARAMETER);
		}
		return ok();
	}

	/** Returns the lowest free login id from 0, or -1 (see NET_DVR_GetLastError). */
	public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
			NET_DVR_DEVICEINFO_V30 deviceInfo) {
		if (!initialised) {
			fail(ERR_NOT_INIT);
			return -1;
		}
		if (ip == null || ip.length() == 0 || user == null || user.length() == 0
				|| port < 1 || port > 65535) {
			fail(ERR_PARAMETER);
			return -1;
		}
		int id = 0;
		while (logins.containsKey(id)) {
			id++;
		}
		logins.put(id, ip + ":" + port);
		Log.i(TAG, "login id=" + id + " ip=" + ip + " port=" + port + " user=" + user);
		ok();
		return id;
	}

	/** Frees the login id. Live plays started on it keep running until stopped. */
	public synchronized boolean NET_DVR_Logout_V30(int loginId) {
		if (logins.remove(loginId) == null) {
			return fail(ERR_BAD_LOGIN);
		}
		Log.i(TAG, "logout id=" + loginId);
		return ok();
	}

	/** Fills NET_DVR_GET_IPPARACFG_V40 as a plain camera: one analog channel, no IP channels. */
	public synchronized boolean NET_DVR_GetDVRConfig(int loginId, int command, int channel,
			NET_DVR_IPPARACFG_V40 config) {
		if (!logins.containsKey(loginId)) {
			return fail(ERR_BAD_LOGIN);
		}
		if (command != NET_DVR_GET_IPPARACFG_V40) {
			return fail(ERR_BAD_COMMAND);
		}
		if (config == null) {
			return fail(ERR_PARAMETER);
		}
		config.dwAChanNum = 1;
		config.dwStartDChan = 33;
		for (int i = 0; i < config.struIPChanInfo.length; i++) {
			if (config.struIPChanInfo[i] == null) {
				config.struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
			}
			config.struIPChanInfo[i].byIPID = 0;
		}
		return ok();
	}

	/**
	 * Starts live play on a valid login and returns the lowest free play handle from 0, or -1.
	 * Data goes to the callback on the play's own daemon thread.
	 */
	public synchronized int NET_DVR_RealPlay_V30(int loginId, NET_DVR_CLIENTINFO clientInfo,
			RealPlayCallBack callBack, boolean blocked) {
		if (!logins.containsKey(loginId)) {
			fail(ERR_BAD_LOGIN);
			return -1;
		}
		if (clientInfo == null || callBack == null) {
			fail(ERR_PARAMETER);
			return -1;
		}
		int handle = 0;
		while (plays.containsKey(handle)) {
			handle++;
		}
		RealPlay play = new RealPlay(handle, callBack);
		plays.put(handle, play);
		Log.i(TAG, "realplay handle=" + handle + " login=" + loginId + " channel=" + clientInfo.lChannel);
		Thread thread = new Thread(play, "HCNetSDK-realplay-" + handle);
		thread.setDaemon(true);
		thread.start();
		ok();
		return handle;
	}

	/** Stops a live play; an unknown handle fails. */
	public synchronized boolean NET_DVR_StopRealPlay(int playHandle) {
		RealPlay play = plays.remove(playHandle);
		if (play == null) {
			return fail(ERR_BAD_HANDLE);
		}
		play.stopped = true;
		Log.i(TAG, "stoprealplay handle=" + playHandle);
		return ok();
	}

	/** Accepts and logs a pan/tilt/zoom command on a valid login. */
	public synchronized boolean NET_DVR_PTZControl_Other(int loginId, int channel, int command, int stop) {
		if (!logins.containsKey(loginId)) {
			return fail(ERR_BAD_LOGIN);
		}
		Log.i(TAG, "PTZ login=" + loginId + " channel=" + channel + " command=" + command + " stop=" + stop);
		return ok();
	}

	private boolean ok() {
		lastError = ERR_NONE;
		return true;
	}

	private boolean fail(int error) {
		lastError = error;
		return false;
	}

	/** One live play: a header, then a counting data packet every PACKET_INTERVAL_MS. */
	private static class RealPlay implements Runnable {
		final int handle;
		final RealPlayCallBack callBack;
		volatile boolean stopped;

		RealPlay(int handle, RealPlayCallBack callBack) {
			this.handle = handle;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			if (stopped) {
				return;
			}
			byte[] header = ("STANDIN-CAMERA-HEADER handle=" + handle).getBytes();
			callBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, header, header.length);
			int counter = 0;
			while (!stopped) {
				try {
					Thread.sleep(PACKET_INTERVAL_MS);
				} catch (InterruptedException e) {
					return;
				}
				if (stopped) {
					return;
				}
				byte[] packet = new byte[PACKET_SIZE];
				for (int i = 0; i < packet.length; i++) {
					packet[i] = (byte) (counter + i);
				}
				counter++;
				callBack.fRealDataCallBack(handle, STREAM_DATA, packet, packet.length);
			}
		}
	}
}
