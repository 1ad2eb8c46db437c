/*
 * Orders several kinds of objects with one Comparator, and the int type chooses the ordering.
 * Types 0, 1, 2 and 5 sort app holders, ordered items, file resources and toggle buttons. Types 3,
 * 4 and any other value go through compareRunnables. The group field is read only by type 5.
 */
package app.concurrent.runnable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.base.PrioritizedRunnable;
import app.bitmap.LoadTask;
import app.concurrent.WeakRunnableFuture;
import app.order.OrderedItem;
import app.resource.FileResource;

import java.util.Comparator;

// The type selects which kind of objects are compared and how they are ordered
public final class SortingComparator
implements Comparator
{
	/**
	 * Not final, so changing it after construction switches the ordering used by later compare
	 * calls.
	 */
	public int type;
	public final Object group;
	public SortingComparator(int type, Object group) {
		this.type = type;
		this.group = group;
	}

	public SortingComparator(Object group) {
		// Type 6 has no case of its own, so it takes the default path to the load-task ordering in
		// compareRunnables.
		this(6, group);
	}
	
	public final int compareRunnables(Runnable r1, Runnable r2)
	{
		int result = 0;
		switch (this.type)
		{
			case 3:
				if (r1 instanceof Thread && r2 instanceof Thread)
					result = ((Thread)r2).getPriority() - ((Thread)r1).getPriority();
				break;
			case 4:
				// A runnable without its own priority counts as 5, so a PrioritizedRunnable with
				// priority 7 sorts before it (5 - 7 = -2).
				int p1 = 5;
				if (r1 instanceof PrioritizedRunnable)
					p1 = ((PrioritizedRunnable)r1).priority;
				int p2 = 5;
				if (r2 instanceof PrioritizedRunnable)
					p2 = ((PrioritizedRunnable)r2).priority;
				result = p2 - p1;
				break;
			default:
				// Wrapped futures are compared by the runnable they hold, so queued LoadTasks
				// still sort ahead of other work.
				if (r1 instanceof WeakRunnableFuture)
					r1 = (Runnable)((WeakRunnableFuture)r1).runnableRef.get();
				if (r2 instanceof WeakRunnableFuture)
					r2 = (Runnable)((WeakRunnableFuture)r2).runnableRef.get();
				if (r1 instanceof LoadTask && r2 instanceof LoadTask)
				{
					LoadTask task1 = (LoadTask)r1;
					LoadTask task2 = (LoadTask)r2;
					// On equal priority the smaller createdAt sorts first; the long difference is
					// narrowed to int.
					if (task2.getPriority() == task1.getPriority())
						result = (int)(task1.createdAt - task2.createdAt);
					else result = task2.getPriority() - task1.getPriority();
				}
				else if (r1 instanceof LoadTask)
					result = -1;
				else if (r2 instanceof LoadTask)
					result = 1;
				break;
		}
		return result;
	}	
	
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		int result = 1;
		switch (this.type)
		{
			case 0:
				AppInfoHolder h1 = (AppInfoHolder)o1;
				AppInfoHolder h2 = (AppInfoHolder)o2;
				result = h2.priority - h1.priority;
				if (result == 0)
				{
					// On equal priority an installed entry sorts first; two uninstalled entries
					// stay at 0.
					if (h1.installed && h2.installed)
						result = 0;
					else if (h1.installed)
						result = -1;
					else if (h2.installed)
						result = 1;
				}
				break;
			case 1:
				OrderedItem item1 = (OrderedItem)o1;
				OrderedItem item2 = (OrderedItem)o2;
				result = item1.order - item2.order;
				break;
			case 2:
				FileResource fi1 = (FileResource)o1;
				FileResource fi2 = (FileResource)o2;
				if (fi1.name.equals(".."))
					result = -1;
				else if (fi2.name.equals(".."))
					result = 1;
				else if (fi1.name.startsWith(".") && !fi2.name.startsWith("."))
					result = 1;
				else if (!fi1.name.startsWith(".") && fi2.name.startsWith("."))
					result = -1;
				else
				{
					String t1, t2;
					// When both names start with a dot, the dot is stripped and the rest compared
					// case-insensitively, so ".b" against ".A" compares "b" with "a" and is
					// positive.
					if (fi1.name.startsWith(".") && fi2.name.startsWith("."))
					{
						t1 = fi1.name.substring(1).toLowerCase();
						t2 = fi2.name.substring(1);
					}
					else
					{
						t1 = fi1.name.toLowerCase();
						t2 = fi2.name;
					}
					result = t1.compareTo(t2.toLowerCase());
				}
				break;
			case 3:
				return compareRunnables((Runnable)o1, (Runnable)o2);
			case 4:
				return compareRunnables((Runnable)o1, (Runnable)o2);
			case 5:
				MaterialButton b1 = (MaterialButton)o1;
				MaterialButton b2 = (MaterialButton)o2;
				// Boolean ordering puts unchecked before checked, then unpressed before pressed.
				result = ((Boolean)b1.isChecked()).compareTo(b2.isChecked());
				if (result == 0)
				{
					result = ((Boolean)b1.isPressed()).compareTo(b2.isPressed());
					if (result == 0)
					{
						// Type 5 needs the constructor's group to be the toggle group holding both
						// buttons.
						MaterialButtonToggleGroup group = (MaterialButtonToggleGroup)this.group;
						int ix1 = group.indexOfChild(b1);
						int ix2 = group.indexOfChild(b2);
						result = ((Integer)ix1).compareTo(ix2);
					}
				}
				break;
			default:
				return compareRunnables((Runnable)o1, (Runnable)o2);
		}
		return result;
	}
}
