/*
 * A list row for a named file entry that carries a position index, a sort order, visibility and
 * selection flags and optional extra text. The name is the label it shows.
 */
package app.resource;

import android.os.Parcel;
import android.os.Parcelable;

public final class FileItem extends TaggedItem implements Parcelable {

	public int flags;

	public int sortOrder;

	public boolean selected;

	public boolean visible;

	// Set for rows whose extra text has more than one line.
	public boolean multiLine;

	public String name;

	public String extra;

	/**
	 * The row starts visible, and occupy sets how many grid cells it spans.
	 */
	public FileItem(int index, int occupy, int widthSpec, String name) {
		super(widthSpec);
		this.visible = true;
		this.index = index;
		this.name = name;
		this.itemOccupiedCellNumber = occupy;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final String getLabel() {
		return this.name;
	}

	@Override
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.index);
		dest.writeString(this.name);
		dest.writeInt(this.sortOrder);
		dest.writeInt(this.visible ? 1 : 0);
	}

	public FileItem(int viewType) {
		super(viewType);
	}

	public static final Parcelable.Creator<FileItem> CREATOR = new app.util.ParcelCreator(16);

}
