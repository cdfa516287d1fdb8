/*
 * Keeps a fixed number of recent postcodes, newest in slot 0, stored in SharedPreferences under
 * the keys "recent0", "recent1" and so on. load must run before the other methods: it fills every
 * slot, using "" for missing ones, and keeps the preferences that save later writes back to.
 */
package com.calrizo.postcodetooltrial;

import android.content.SharedPreferences;

public class RecentCodeStore {
	private final int max_;
	private String[] codes_;
	SharedPreferences prefs_;
	
	public RecentCodeStore(int maxCodes) {
		max_ = maxCodes;
		codes_ = new String[max_];
	}
	
	public void load(SharedPreferences prefs) {
		for (int i = 0; i < max_; i++) {
			codes_[i] = prefs.getString("recent" + i, "");
		}
		prefs_ = prefs;
	}
	
	public void save() {
		SharedPreferences.Editor editor = prefs_.edit();
		for (int i = 0; i < max_; i++) {
			editor.putString("recent" + i, codes_[i]);
		}
		editor.commit();
	}
	
	/**
	 * An exact duplicate is ignored; otherwise every code moves down one slot, dropping the last,
	 * and the new code goes first.
	 */
	public void addCode(String code) {
		for (int i = 0; i < max_; i++) {
			if (codes_[i].compareTo(code) == 0)
				return; // Already exists? Let's not add again
		}
		
		for (int i = max_ - 1; i >= 1; i--)
			codes_[i] = codes_[i-1];
		codes_[0] = code;
	}
	
	public int getNumCodes() {
		return max_;
	}
	
	public final String getCode(int i) {
		if (i >= 0 && i < max_)
			return codes_[i];
		else
			return "";
	}
	
	private String getPrefix(String code, int len) {
		return code.substring(0, len>code.length() ? code.length() : len);
	}
		
	/**
	 * Picks the most frequent prefix by a running vote, then recounts it; with max_ 10, the prefix
	 * is returned only if at least 7 slots share it.
	 */
	public String getCommonPrefix(int len) {
		String trial_prefix = getPrefix(codes_[0], len);
		int cnt = 1;
		for (int i = 1; i < max_; i++) {
			String i_prefix = getPrefix(codes_[i], len);
			if (i_prefix.compareTo(trial_prefix) == 0) {
				cnt++;
			}
			else {
				cnt--;
			}
			if (cnt <= 0) {
				cnt = 1;
				trial_prefix = i_prefix;
			}
		}
		
		cnt = 0;
		for (int i = 0; i < max_; i++) {
			if (getPrefix(codes_[i], len).compareTo(trial_prefix) == 0)
				cnt++;
		}
		
		if (cnt >= max_*0.7)
			return trial_prefix;
		else
			return "";
	}
	
	public String getCommonPrefix() {
		for (int i = 4; i > 0; i--) { // character length. not interested in less than 1.
			String cp = getCommonPrefix(i);
			if (cp.compareTo("") != 0)
				return cp;
		}
		return "";
	}
}
