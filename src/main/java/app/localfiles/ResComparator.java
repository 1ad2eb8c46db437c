/*
 * Compares resource items for sorting. Sort kind 0 puts the largest size first, and any other kind
 * compares the items' order values in their natural ascending order.
 */
package app.localfiles;

import app.resource.ResourceItem;

import java.util.Comparator;

public final class ResComparator implements Comparator
{
    public final int sortKind;
    public ResComparator(int sortKind)
    {
        this.sortKind = sortKind;
    }

    public final int compareItems(ResourceItem lt, ResourceItem rt)
    {
        switch (sortKind)
        {
            case 0:
            {
                long a = lt.getResSize(), b = rt.getResSize();
                // Sizes 500 and 200 give -1, which puts the 500-byte item first.
                return a == b ? 0 : (a > b ? -1 : 1);//降序
            }
        }

        return lt.getOrder().compareTo(rt.getOrder());
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // Both paths cast and delegate the same way. An argument that is not a ResourceItem fails
        // the cast with ClassCastException.
        switch (sortKind)
        {
            case 0:
            {
                ResourceItem lt = (ResourceItem)obj1, rt = (ResourceItem)obj2;
                return compareItems(lt, rt);
            }
        }

        ResourceItem lt = (ResourceItem)obj1, rt = (ResourceItem)obj2;
        return compareItems(lt, rt);
    }
}
