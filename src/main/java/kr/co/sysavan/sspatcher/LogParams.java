package kr.co.sysavan.sspatcher;

/**
 * The device and app values the web log sends with each batch, as WebLogManager last set them.
 */
public class LogParams {

	/**
	 * Fixed at construction; the value fields are public and mutable.
	 */
	final WebLogManager owner;

	public String appVersion;
	public String country;
	public String language;
	public String osName;
	public String osVersion;
	public String timezoneOffset;
	public String deviceName;
	public String deviceModel;

	public LogParams(WebLogManager owner) {
		this.owner = owner;
	}

}
