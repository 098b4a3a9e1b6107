/*
 * Collects PatchEntry objects for one Patcher and drops any entry whose name plus label was
 * already added.
 */
package kr.co.sysavan.sspatcher;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class EntryList {

	final Patcher owner;

	public int completed = 0;
	public ArrayList<PatchEntry> pending = null;
	public ArrayList<String> toRemove = null;

	public HashSet seenKeys = null;

	public EntryList(Patcher owner) {
		this.owner = owner;
		completed = 0;
		pending = new ArrayList<PatchEntry>();
		this.toRemove = new ArrayList<String>();
		this.seenKeys = new HashSet();
	}

	public void addEntry(
			String name, String url, String label,
			Boolean enabled) {
		// An empty or null label falls back to the name, so name "a" with no label becomes label
		// "a" and key "aa"; a later entry with the same key is ignored.
		if (TextUtils.isEmpty(label)) {
			label = name;
		}
		final String hashKey = name + label;
		if (!seenKeys.contains(hashKey)) {
			seenKeys.add(hashKey);

			PatchEntry entry = new PatchEntry(owner);
			entry.name = name;
			entry.url = url;
			entry.label = label;
			entry.enabled = enabled;

			pending.add(entry);
		}
	}

}
