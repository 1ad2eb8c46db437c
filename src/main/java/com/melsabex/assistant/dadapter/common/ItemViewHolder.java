/*
 * Binds one ListItem to a row view and routes that row's clicks to an ItemEventListener. The view
 * is built once, on the first getView call: first from the subclass's getView(), otherwise by
 * inflating getResId(), and then initView runs on it. refresh stores the current item and position
 * and links the item back to this holder, and the click handlers later pass these to the listener.
 * The payload helpers read the first vararg as a list of change markers.
 */
package com.melsabex.assistant.dadapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

public abstract class ItemViewHolder<T extends ListItem> implements View.OnClickListener, View.OnLongClickListener
{

    public static final int TYPE_LISTVIEW_HOLDER = 1;
    public static final int TYPE_RECYCLEVIEW_HOLDER = 2;
    protected Context context;
    protected ListItem curItem;
    protected int curPos;
    protected ItemEventListener mEventCallBack;
    private Object mHost;
    private Object tag;
    protected View view;

    public ItemViewHolder()
    {
        view = null;
    }

    /**
     * Cached after the first success, so later calls ignore the inflater and parent. If getView()
     * gives null and no inflater is passed, initView receives null, null is returned, and the next
     * call tries again.
     */
    public View getView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        View view1;
        if(((View) (view1 = view)) != null)
        {
            view1 = view;
        } else
        {
            view = getView();
            int i = getResId();
            if(layoutinflater != null && view == null)
                view = layoutinflater.inflate(i, viewgroup, false);
            initView(view);
            view1 = view;
        }
        return view1;
    }

    public abstract View getView();

    public abstract void initView(View view);

    /**
     * The first argument is taken as the payload list. With no arguments, a null first argument,
     * or a non-List one (the checked cast throws and is caught), the result is null.
     */
    public static List<Object> getRealPayloads(Object... aobj)
    {
        List<Object> list = null;
        if(aobj != null && aobj.length > 0)
            try
            {
                list = (List<Object>)aobj[0];
            }
            catch(Exception exception)
            {
                list = null;
            }
        return list;
    }

    public Context getContext()
    {
        return context;
    }

    public ListItem getCurItem()
    {
        return curItem;
    }

    public int getCurPos()
    {
        return curPos;
    }

    public ItemEventListener getEventCallBack()
    {
        return mEventCallBack;
    }

    public Object getHost()
    {
        return mHost;
    }

    public View getMiddleView()
    {
        return null;
    }

    public int getMiddleViewShowWidth()
    {
        return 0;
    }

    public abstract int getResId();

    public Object getTag()
    {
        return tag;
    }

    /**
     * Returns the tag's toString, or s as the default when no tag is set.
     */
    public String getTagOfString(String s)
    {
        String s1;
        if(tag != null)
            s1 = tag.toString();
        else
            s1 = s;
        return s1;
    }

    public View getTopView()
    {
        return null;
    }

    public void handleClickEvent(View view)
    {
    }

    public boolean handleLongClickEvent(View view)
    {
        return false;
    }

    /**
     * True when the first argument is a List holding an element whose toString equals s; e.g.
     * payloads (["title"]) with s "title" gives true. Null elements are skipped, and a null s
     * never matches.
     */
    public boolean hasPayLoadString(String s, Object aobj[])
    {
        boolean flag = false;
        int i;
        if(aobj == null)
            i = 0;
        else
            i = aobj.length;
        if(i > 0)
        {
            Object obj = aobj[0];
            if(obj instanceof List)
            {
                Iterator iterator = ((List)obj).iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;

                    obj = iterator.next();
                    if(obj != null && obj.toString().equals(s))
                    {
                        flag = true;
                        break;
                    }
                } while(true);
            }
        }
        return flag;
    }

    public boolean isMultilayer()
    {
        return false;
    }

    public void manualRefresh(ListItem listitem, Object... aobj)
    {
    }

    // The list screens open a row in onItemLongClick and show its menu in onItemClick, so a tap
    // goes to onItemLongClick and a long press to onItemClick.
    @Override
    public void onClick(View view)
    {
        // The subclass's handleClickEvent runs only when no listener is set or the listener
        // returns false.
        if(mEventCallBack == null || !mEventCallBack.onItemLongClick(view, curItem, curPos))
            handleClickEvent(view);
    }

    @Override
    public boolean onLongClick(View view)
    {
        // The result tells Android whether the long press was consumed; handleLongClickEvent
        // decides only when the listener is absent or declines.
        boolean flag = false;
        if(mEventCallBack != null)
            flag = mEventCallBack.onItemClick(view, curItem, curPos);
        if(!flag)
            return handleLongClickEvent(view);
        return flag;
    }

    public void onViewAttachedToWindow()
    {
    }

    public void onViewDetachedFromWindow()
    {
    }

    /**
     * Must run before clicks can report the right row, since curItem and curPos are what the
     * listener receives. A null item clears curItem without touching any item's holder link.
     */
    public void refresh(T listitem, int i, int j, Object... aobj)
    {
        if(listitem != null)
            listitem.setViewHolder(this);
        curItem = listitem;
        curPos = i;
    }

    public void setContext(Context context1)
    {
        context = context1;
    }

    public void setEventCallBack(ItemEventListener itemeventlistener)
    {
        mEventCallBack = itemeventlistener;
    }

    public void setHost(Object obj)
    {
        mHost = obj;
    }

    public void setTag(Object obj)
    {
        tag = obj;
    }
}
