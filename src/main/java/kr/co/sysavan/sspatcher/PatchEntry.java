/*
 * Plain holder for one list entry, starting with empty strings and enabled set to true.
 */
package kr.co.sysavan.sspatcher;

public class PatchEntry {
	final Patcher owner;
	
	public String name;
	public String url;
	public String label;
	public Boolean enabled;
	
	public PatchEntry(Patcher owner) {
		this.owner = owner;
		name = "";
		url = "";
		label = "";
		enabled = true;
	}
}
