/*
 * A collapsible group header that gathers FileItem rows in a lazily created linked list, spans
 * three cells and sorts by its order value. Equality and hashing both use the title, so two
 * headers with the same title collide in sets and maps.
 */
package app.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public final class FolderItem extends TaggedItem implements Comparable, Parcelable {

	public LinkedList children;

	public int count;

	public int level;

	public int order;

	public String title;

	public boolean expanded;

	public FolderItem(String title, int order) {
		super(3);
		this.level = 0;
		this.title = title;
		this.itemOccupiedCellNumber = 3;
		this.order = order;
		this.expanded = true;
	}

	@Override
	public final int compareTo(Object o) {
		FolderItem that = (FolderItem)o;
		// Sorts ascending by order: order 2 against order 5 gives -3. A null argument ranks this
		// header after it.
		return that == null ? 1 : this.order - that.order;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object o) {
		// A header with a null title is never equal to anything, not even itself.
		return (o != null && FolderItem.class.isInstance(o)) ? (this.title != null && this.title.equals(((FolderItem)o).title)) : false;
	}

	@Override
	public final int getIndex() {
		return 0;
	}

	@Override
	public final String getLabel() {
		return this.title;
	}

	@Override
	public final int hashCode() {
		// Without a title, the hash falls back to the inherited hash.
		return this.title == null ? super.hashCode() : this.title.hashCode();
	}

	@Override
	public final void setExtra(String extra) {
		;
	}

	public final void addChild(FileItem item) {
		if (children == null) {
			children = new LinkedList();
		}
		children.add(item);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// A leading 0 is written before the fields, and the children list and tags are not
		// written.
		dest.writeInt(0);
		dest.writeString(this.title);
		dest.writeInt(this.level);
		dest.writeInt(this.order);
		dest.writeInt(this.count);
		dest.writeByte((byte)(this.expanded ? 1 : 0));
	}

	public FolderItem(int viewType) {
		super(viewType);
	}

	public static final Parcelable.Creator<FolderItem> CREATOR = new app.util.ParcelCreator(15);

}
