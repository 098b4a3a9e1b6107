/*
 * Holds a result code, starting at -1, and a message, starting empty.
 */
package kr.co.sysavan.sspatcher;

public class StatusInfo {
	final Patcher owner;

	public int resultCode;
	public String message;

	public StatusInfo(Patcher owner) {
		this.owner = owner;
		resultCode = -1;
		message = "";
	}
}
