/*
 * Stores the library's string and boolean values in the app-private "ad_preferences" file; a
 * missing string key reads as "" rather than null.
 */
package com.draviria.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences
	{
	private SharedPreferences prefs;

	public AdPreferences(Context context)
		{
		this.prefs = context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
		}

	public String getString(String key)
		{
		return prefs.getString(key, "");
		}

	public void setString(String key, String value)
		{
		// apply() writes in the background, so a failed write is not reported to the caller.
		prefs.edit().putString(key, value).apply();
		}

	public void setBoolean(String key, boolean value)
		{
		prefs.edit().putBoolean(key, value).apply();
		}
	}
