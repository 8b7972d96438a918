package com.hikvision.netsdk;

/**
 * Stand-in for the camera network SDK's live-play request, which can't be had here:
 * the channel to play, the link mode and an optional multicast address.
 */
public class NET_DVR_CLIENTINFO {
	public int lChannel;
	public int lLinkMode;
	public String sMultiCastIP;
}
