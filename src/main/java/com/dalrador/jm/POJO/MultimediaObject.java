package com.dalrador.jm.POJO;

/**
 * A multimedia item to open: its code, whether it is a video (otherwise a slideshow), and its
 * title.
 */
public class MultimediaObject {

	public int codigo;
	public boolean isVideo;
	public String title;
}
