/*
 * Base model for one row of an adapter list: view type, ids, click, visibility and selection
 * flags, a sticky header, and an optional tree of sub-items. Adding sub-items marks the item as a
 * group and points each child back to it as parent. Every instance field except order is
 * transient, so Java serialization of a serializable subclass keeps only order from these fields.
 * Tags live in a per-item map, with a default key behind the single-argument accessors.
 */
package com.melsabex.assistant.dadapter.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListItem
{

    /**
     * Reserved view types for footer, header and placeholder rows; FooterItem passes the footer
     * value.
     */
    public static final int VIEW_TYPE_FOOTER = 28768452;
    public static final int VIEW_TYPE_HEADER = 28768451;
    public static final int VIEW_TYPE_PLACEHOLDER = 28768453;
    /**
     * Key behind getTag() and setTag(Object); calling setTag(String, Object) with this same key
     * overwrites that default tag.
     */
    private static final String TAG_DEF_KEY = "tag_def_key";

    protected transient HeaderInfo header;
    protected transient boolean isGroupItem;
    /**
     * How many cells the row occupies, starting at 1; this class only stores and returns it.
     */
    protected transient int itemOccupiedCellNumber = 1;
    protected transient ListItem parentItem;
    protected transient int viewType;
    protected transient long viewId;
    protected transient boolean isClickable;
    protected transient List<ListItem> subItem;
    /**
     * -1 means no section; isSection treats any value of 0 or more as a section.
     */
    protected transient long viewSectionId;
    protected transient boolean isVisible;
    protected transient boolean isSelected;
    protected String order;
    protected transient String loadText;
    protected transient ItemViewHolder viewHolder;

    private final transient Map<String, Object> tagMap = new HashMap<String, Object>();


    public ListItem()
    {
        viewType = 0;
        viewId = -1L;
        isClickable = true;
        viewSectionId = -1L;
        isVisible = true;
        isSelected = false;
    }

    public ListItem(int vt)
    {
        viewType = vt;
        viewId = -1L;
        isClickable = true;
        viewSectionId = -1L;
        isVisible = true;
        isSelected = false;
    }

    public Object getTag() {
    	return getTag(TAG_DEF_KEY);
    }

    public void setTag(Object tag) {
    	setTag(TAG_DEF_KEY, tag);
    }

    public Object getTag(String key) {
    	return tagMap.get(key);
    }

    public void setTag(String key, Object tag) {
    	tagMap.put(key, tag);
    }

    /**
     * Null-safe equality: two nulls, or the same reference, are equal; one null is not; otherwise
     * obj.equals(obj1) decides.
     */
    public static boolean equals(Object obj, Object obj1)
    {
        boolean flag;
        if(obj == obj1)
            flag = true;
        else
        if(obj == null || obj1 == null)
            flag = false;
        else
            flag = obj.equals(obj1);
        return flag;
    }

    /**
     * Order matters, as Arrays.hashCode combines elements in sequence, so hash(a, b) generally
     * differs from hash(b, a).
     */
    public static int hash(Object... aobj)
    {
        return Arrays.hashCode(aobj);
    }

    public void addSubItem(ListItem listitem)
    {
        // A null child still creates the empty list but leaves isGroupItem unchanged, so
        // hasSubItem stays false.
        if(subItem == null)
            subItem = new ArrayList<ListItem>();
        if(listitem != null)
        {
            isGroupItem = true;
            listitem.setParentItem(this);
            subItem.add(listitem);
        }
    }

    public HeaderInfo getHeader()
    {
        return header;
    }

    public int getItemOccupiedCellNumber()
    {
        return itemOccupiedCellNumber;
    }

    public String getLoadText()
    {
        return loadText;
    }

    public String getOrder()
    {
        return order;
    }

    public ListItem getParentItem()
    {
        return parentItem;
    }

    public List<ListItem> getSubItem()
    {
        return subItem;
    }

    public ItemViewHolder getViewHolder()
    {
        return viewHolder;
    }

    public long getViewId()
    {
        return viewId;
    }

    public long getViewSectionId()
    {
        return viewSectionId;
    }

    public int getViewType()
    {
        return viewType;
    }

    public boolean hasSubItem()
    {
        boolean flag;
        if(subItem != null && subItem.size() >= 1)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public boolean isClickable()
    {
        return isClickable;
    }

    public boolean isContentSameAs(Object obj)
    {
        // Falls back to equals(obj), which is Object identity unless a subclass overrides equals.
        return equals(obj);
    }

    public boolean isGroupItem()
    {
        return isGroupItem;
    }

    public boolean isSection()
    {
        boolean flag;
        if(viewSectionId >= 0L)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setClickable(boolean flag)
    {
        isClickable = flag;
    }

    public void setGroupItem(boolean flag)
    {
        isGroupItem = flag;
    }

    public ListItem setHeader(HeaderInfo headerinfo)
    {
        header = headerinfo;
        return this;
    }

    public void setItemOccupiedCellNumber(int i)
    {
        itemOccupiedCellNumber = i;
    }

    public void setLoadText(String s)
    {
        loadText = s;
    }

    public void setOrder(String s)
    {
        order = s;
    }

    public void setParentItem(ListItem listitem)
    {
        parentItem = listitem;
    }

    public void setSelected(boolean flag)
    {
        isSelected = flag;
    }

    public void setSubItem(List<ListItem> list)
    {
        // A null or empty list is ignored, keeping the current sub-items and group flag. Otherwise
        // the given list itself is stored, not copied, and each child's parent is set to this
        // item.
        if(list != null && list.size() > 0)
        {
            subItem = list;
            isGroupItem = true;
            for(ListItem listitem : list)
                listitem.setParentItem(this);

        }
    }

    public void setViewHolder(ItemViewHolder viewholder)
    {
        viewHolder = viewholder;
    }

    public void setViewId(long l)
    {
        viewId = l;
    }

    public void setViewSectionId(long l)
    {
        viewSectionId = l;
    }

    public void setViewType(int i)
    {
        viewType = i;
    }

    public void setVisible(boolean flag)
    {
        isVisible = flag;
    }

}
