/*
 * Orders resource items by the creation time of the files at their location paths, newest first.
 * Size plays no part despite the class name. Each comparison opens both files through CommonUtils
 * with the stored context.
 */
package app.localfiles;

import android.content.Context;

import com.melsabex.android.app.aifm.App;
import app.resource.ResourceItem;
import files.FileEntry;
import app.util.CommonUtils;

import java.util.Comparator;

public final class FileSizeComparator implements Comparator
{
    public final Context context;
    public FileSizeComparator(App app)
    {
        this.context= app;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        ResourceItem lt = (ResourceItem)obj1, rt = (ResourceItem)obj2;
        String lp =  lt.getResLocationPath(), rp =  rt.getResLocationPath();

        FileEntry left = CommonUtils.getFileHandle(context, lp),
                right = CommonUtils.getFileHandle(context, rp);

        long a = left.getCreateTime(), b = right.getCreateTime();
        // The order is descending: creation times 200 and 100 give -1, so the newer item sorts
        // first, and equal times give 0.
        return a == b ? 0 : (a > b ? -1 : 1);
    }
}
