package com.pelravex.wn_platform.model;

/**
 * Snapshot upload body; field names are the JSON keys sent to the service.
 */
public class SavePhotoCondition {
	/**
	 * Field names are sent as the JSON keys, so renaming one changes the request body.
	 */
	public String Tag;
	public String PointID;
	public String CameraID;
	public String CreateUser;
	public String PhotoTime;
	/** The picture as a Base64 string. */
	public String fileBytes;
}
