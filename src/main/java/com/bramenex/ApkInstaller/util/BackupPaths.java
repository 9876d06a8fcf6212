package com.bramenex.ApkInstaller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Storage, file and formatting helpers for the installer, the manager and the backup flow.
 * Backups go to the "backups/apps" folder of the primary external storage.
 */
public final class BackupPaths {

	private static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when external storage is mounted and writable, so backups can be made.
	 */
	public static boolean isAvailable(Context context) {
		return isMounted();
	}

	/**
	 * Matches a name against a glob where '*' stands for any run of characters and '?' for one.
	 */
	public static boolean matches(String glob, String name) {
		StringBuilder regex = new StringBuilder();
		for (String part : glob.split("(?=[*?])|(?<=[*?])")) {
			if (part.equals("*")) {
				regex.append(".*");
			} else if (part.equals("?")) {
				regex.append('.');
			} else if (!part.isEmpty()) {
				regex.append(Pattern.quote(part));
			}
		}
		return Pattern.matches(regex.toString(), name);
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.getDefault(), "%.2f %s", value, units[unit]);
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Free bytes on the storage that holds the backup folder; 0 when it is not mounted.
	 */
	public static long getFreeSpace() {
		if (!isMounted()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * True when the primary external storage is emulated, so the SD card is SECONDARY_STORAGE.
	 */
	public static boolean useSecondaryStorage() {
		return Environment.isExternalStorageEmulated();
	}

	/**
	 * The backup folder with its trailing separator, or null when external storage is not mounted.
	 */
	public static String getBackupDir() {
		if (!isMounted()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/backups/apps/";
	}

	/**
	 * The label with the characters that file systems refuse replaced by '_'.
	 */
	public static String toFileName(String label) {
		return label.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Returns the bytes written, or -1 when the copy failed.
	 */
	public static long copyFile(String from, String to) {
		long written = 0;
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				written += count;
			}
		} catch (IOException e) {
			new File(to).delete();
			return -1;
		}
		return written;
	}
}
