package com.pelravex.wn_platform.model;

/**
 * Finish-video request from the page: {"data":{"callbackMethodName":..,"callbackData":..}}.
 */
public class VideoModel {
	public Data data;

	public static class Data {
		/**
		 * Used only in the video screen, where the whole model goes to
		 * VideoPlayActivity.finishVideoPlay.
		 */
		public String callbackMethodName;
		public String callbackData;
	}
}
