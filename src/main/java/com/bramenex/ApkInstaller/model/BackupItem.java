package com.bramenex.ApkInstaller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app to back up. status is set by BackupTask: 46 apk copied, 47 nothing written, 48 res.zip
 * copied. All fields travel in the parcel, so the statuses reach the report screen.
 */
public class BackupItem implements Parcelable {
	public String label;
	public String packageName;
	public String sourceDir;
	public long size;
	public int status;

	public BackupItem(String label, String packageName, String sourceDir, long size) {
		this.label = label;
		this.packageName = packageName;
		this.sourceDir = sourceDir;
		this.size = size;
	}

	public static final Parcelable.Creator<BackupItem> CREATOR = new Parcelable.Creator<BackupItem>() {
		public BackupItem createFromParcel(Parcel in) {
			BackupItem item = new BackupItem(in.readString(), in.readString(), in.readString(), in.readLong());
			item.status = in.readInt();
			return item;
		}

		public BackupItem[] newArray(int size) {
			return new BackupItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(label);
		out.writeString(packageName);
		out.writeString(sourceDir);
		out.writeLong(size);
		out.writeInt(status);
	}
}
