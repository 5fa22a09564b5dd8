/*
 * getInstance must be called before each use, because it refreshes the stored context and re-reads
 * the enable switch. Log calls then append to the file only while that switch holds, and clear
 * deletes the file. Writing and clearing share the instance lock.
 */
package com.zennolin.ProfileScheduler;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The debug log: one timestamped line per entry in a text file in the app's external files
 * folder. Lines are written only while "enable_debug_log" is set in the ACTIVE_PROFILE prefs.
 */
public class DebugLog {
	static final String FILE_NAME = "debug_log.txt";
	private static DebugLog instance = null;
	private Context context;
	private boolean enabled;

	private DebugLog(Context context) {
		this.context = context;
	}

	/**
	 * One shared instance holding the application context; the switch is read again on every
	 * call.
	 */
	public static synchronized DebugLog getInstance(Context context) {
		if (instance == null) {
			instance = new DebugLog(context.getApplicationContext());
		} else {
			instance.context = context.getApplicationContext();
		}
		SharedPreferences prefs = instance.context.getSharedPreferences("ACTIVE_PROFILE", 0);
		// Both the BuildFlags.EnableLog switch and the preference must be true. If either is
		// false, every later log call does nothing.
		instance.enabled = BuildFlags.EnableLog && prefs.getBoolean("enable_debug_log", false);
		return instance;
	}

	static File getFile(Context context) {
		return new File(context.getExternalFilesDir(null), FILE_NAME);
	}

	public void log(String msg) {
		log(msg, true);
	}

	public synchronized void log(String msg, boolean flag) {
		if (!enabled) {
			return;
		}
		// Locale.US keeps the timestamp digits in ASCII whatever the device locale is.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		FileWriter writer = null;
		try {
			// true opens the file in append mode, so each call adds one line after the existing
			// ones. A write error is printed and that entry is lost.
			writer = new FileWriter(getFile(context), true);
			writer.write(time + " " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public synchronized void clear() {
		getFile(context).delete();
	}
}
