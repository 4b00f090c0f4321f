package net.daltatia.videoloader;

/**
 * One video as the server describes it and the archive stores it.
 */
public class VideoObject {
	/**
	 * Every field is a String, id and filesize included, and starts as null.
	 */
	public String id;
	public String url;
	public String resim;
	public String aciklama;
	public String video;
	public String isim;
	public String status;
	public String filesize;
}
