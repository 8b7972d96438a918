package com.pelravex.wn_platform.model;

import java.io.Serializable;

/**
 * Video play request from the page: {"data":{...}}. Travels between activities as a
 * Serializable extra.
 */
public class PlayModel implements Serializable {
	/**
	 * A fixed UID means adding fields does not change the computed one.
	 */
	private static final long serialVersionUID = 1L;

	public Data data;

	/**
	 * Must be Serializable too, because it is written out along with PlayModel.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		public String url;
		public String strIP;
		public int phonePoint;
		public int phoneChannel;
		public String strUser;
		public String strPsd;
		public boolean autoPlay;
		public int tag;
		public String _n;
		public String PointID;
		public String CameraID;
		public String CreateUser;
	}
}
