/*
 * A fast-scroll list view that keeps one DataObserver registered on whichever adapter is current,
 * and calls its onChanged whenever the adapter or empty view is replaced.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import decoration.DataObserver;

import fastscroll.FastScrollListView;

public class TRecyclerView extends FastScrollListView
{

    public final DataObserver dataObserver = new DataObserver(1, this);
    public View emptyView;

    public TRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onAttachedToWindow()
    {
        // If attaching throws, fast scrolling is switched off and the exception is swallowed
        // instead of crashing.
        try
        {
            super.onAttachedToWindow();
        }
        catch(Exception exception)
        {
            setFastScrollEnabled(false);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        // Unregistering from the old adapter first keeps it from sending changes to this observer
        // after the swap.
        RecyclerView.Adapter oldAdapter = getAdapter();
        DataObserver dataobserver = dataObserver;
        if(oldAdapter != null && dataobserver != null)
            oldAdapter.unregisterAdapterDataObserver(dataobserver);
        super.setAdapter(adapter);
        if(adapter != null)
            adapter.registerAdapterDataObserver(dataobserver);
        // Runs even for a null adapter, so the observer reacts to the new adapter at once.
        dataobserver.onChanged();
    }

    public void setEmptyView(View view)
    {
        emptyView = view;
        dataObserver.onChanged();
    }
}
