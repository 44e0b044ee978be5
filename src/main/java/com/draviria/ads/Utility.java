/*
 * Shows a short toast with the message over the given activity.
 */
package com.draviria.ads;

import android.app.Activity;
import android.widget.Toast;

public class Utility
	{
	public static void toastMsg(Activity activity, String msg)
		{
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
