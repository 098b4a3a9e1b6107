package kr.co.sysavan.sspatcher;

import android.graphics.Rect;

/**
 * How one event popup looks: an alert with its texts and buttons, or an image with its click areas.
 */
public class DialogInfo {

	/**
	 * Fixed at construction; the display fields are public and mutable.
	 */
	final Patcher owner;

	public DialogType type;
	public String localPath;
	public String checksum;
	public String imageUrl;
	public String title;
	public String message;
	public String okButtonText;
	public String closeButtonText;
	public Rect okRect;
	public Rect closeRect;

	public DialogInfo(Patcher owner) {
		this.owner = owner;
	}

}
