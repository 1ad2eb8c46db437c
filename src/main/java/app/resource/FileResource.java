/*
 * Adapts a java.io.File to the resource-item model, so the file supplies the id (its absolute
 * path), the name, the location path and the type. The file category comes from a kind code that
 * the constructor sets. writeToParcel and CREATOR write and read the same six fields in the same
 * order, so both sides must change together.
 */
package app.resource;

import android.os.Parcel;
import android.os.Parcelable;

import filetype.FileTypes;

import java.io.File;

public final class FileResource extends ResourceItem implements Parcelable {

	public File file;

	public int flags;

	public int kind;

	public String name;

	public boolean selected;

	public String extra;

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final String getResId() {
		return getResUriStr();
	}

	@Override
	public final String getResLocationPath() {
		// An explicitly set location path wins; otherwise the file's own path is used.
		final String resLocationPath = super.getResLocationPath();
        return (resLocationPath != null) ? resLocationPath : this.file.getPath();
	}

	@Override
	public final String getResName() {
		return this.file == null ? null : this.file.getName();
	}

	@Override
	public final int getResType() {
		// Only kind 100 (an existing regular file) is classified. The checks run in order and the
		// first match wins, giving the matching RES_TYPE value from ResourceItem: an audio file
		// gives 2. Directories, missing files and unmatched files give 6.
		if (this.kind == 100) {
			if (FileTypes.isType(this.file, FileTypes.APK)) {
				return 5;
			} else if (FileTypes.isType(this.file, FileTypes.AUDIO)) {
				return 2;
			} else if (FileTypes.isType(this.file, FileTypes.VIDEO)) {
				return 1;
			} else if (FileTypes.isType(this.file, FileTypes.IMAGE)) {
				return 3;
			} else if (FileTypes.isType(this.file, FileTypes.DOCUMENT)) {
				return 4;
			}
		}
		return 6;
	}

	@Override
	public final String getResUriStr() {
		return this.file == null ? null : this.file.getAbsolutePath();
	}

	public FileResource() {

	}

	public FileResource(File file) {
		this.file = file;
		if (file != null) {
			this.name = file.getName();
			if (file.exists()) {
				// Kind stays 0 when the file is null or does not exist, is 100 for a regular file
				// and 200 for anything else that exists.
				this.kind = file.isFile() ? 100 : 200;
			}
		}
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.file);
		dest.writeString(this.extra);
		dest.writeString(this.name);
		dest.writeByte((byte)(this.selected ? 1 : 0));
		dest.writeInt(this.kind);
		dest.writeInt(this.flags);
	}

	public static final Parcelable.Creator<FileResource> CREATOR = new Parcelable.Creator<FileResource>() {
		@Override
		public FileResource createFromParcel(Parcel in) {
			FileResource item = new FileResource();
			item.file = (File) in.readSerializable();
			item.extra = in.readString();
			item.name = in.readString();
			item.selected = in.readByte() != 0;
			item.kind = in.readInt();
			item.flags = in.readInt();
			return item;
		}

		@Override
		public FileResource[] newArray(int size) {
			return new FileResource[size];
		}
	};

}
