/*
 * Writes a tiny resource tree, with a manifest, a string label and a PNG icon, into a new temp
 * directory and packs it into an APK at the given path. The aapt tool must be on the PATH, and the
 * framework resources must sit at the fixed path.
 */
package com.bramenex.ApkInstaller.ui;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Builds real small APK archives with aapt: a manifest with a label and a PNG icon.
 */
final class TestApks {
	// A 1x1 opaque PNG.
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	static File build(File out, String packageName, String label, String versionName) throws Exception {
		File work = Files.createTempDirectory("apk").toFile();
		new File(work, "res/drawable").mkdirs();
		new File(work, "res/values").mkdirs();
		Files.write(new File(work, "res/drawable/icon.png").toPath(), PNG);
		Files.writeString(new File(work, "res/values/strings.xml").toPath(),
				"<resources><string name=\"label\">" + label + "</string></resources>");
		Files.writeString(new File(work, "AndroidManifest.xml").toPath(),
				"<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
						+ "\" android:versionCode=\"3\" android:versionName=\"" + versionName + "\">"
						+ "<uses-permission android:name=\"android.permission.INTERNET\"/>"
						+ "<application android:label=\"@string/label\" android:icon=\"@drawable/icon\"/></manifest>");
		out.getParentFile().mkdirs();
		// aapt runs from the temp directory so the relative manifest and res paths resolve; -f
		// overwrites an existing output, and inheritIO sends its messages to the test console.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", out.getAbsolutePath()).directory(work)
				.inheritIO().start();
		// A nonzero exit status stops test setup instead of returning a missing or partial APK.
		if (aapt.waitFor() != 0) {
			throw new IllegalStateException("aapt failed");
		}
		return out;
	}
}
