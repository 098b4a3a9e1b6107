/*
 * Plain data holder whose fields start at -1, empty strings or false, plus a list of PatchRule
 * children and a distinct identity object per instance.
 */
package kr.co.sysavan.sspatcher;

import java.util.ArrayList;

public class PatchData {

	final Patcher owner;

	public int index = -1;
	public String title = "";
	public String text = "";
	public String linkUrl = "";
	public String imageUrl = "";
	public double ratio = -1;
	public String tag = "";
	public Boolean visible = false;
	public String body = "";
	public int priority = 0;

	public ArrayList<PatchRule> children;

	public final Object trackingId = new Object();

	public PatchData(Patcher owner) {
		this.owner = owner;
	}

}
