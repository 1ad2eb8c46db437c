/*
 * A section header identified only by its label, with a drawing position and last stamped top. Two
 * headers are equal exactly when both have the same non-null label, so position and subclass data
 * are ignored; CountedItem headers with equal labels are equal whatever their counts.
 */
package com.melsabex.assistant.dadapter.common;

public class HeaderInfo
{
    public String label;

    public int position;

    /**
     * The top at which the sticky decoration last drew this header in the current pass.
     */
    public int stampedTop;

    public HeaderInfo()
    {
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // For null or a non-header object this falls back to Object identity, which is false in
        // both cases.
        if(obj == null || !(obj instanceof HeaderInfo))
        {
        	return super.equals(obj);
        }

        HeaderInfo header = (HeaderInfo)obj;
        if(label != null && label.equals(header.label))
        {
            return true;
        } else {
        	return false;
        }
    }

    @Override
    public final int hashCode()
    {
        String s;
        // With a null label the hash comes from the clock and can change between calls, matching
        // equals, which never treats a null-labelled header as equal to anything.
        if(label == null)
        {
            s = String.valueOf(System.currentTimeMillis());
        } else
        {
            StringBuilder stringbuilder = new StringBuilder(0);
            stringbuilder.append("-");
            stringbuilder.append(label);
            s = stringbuilder.toString();
        }
        return s.hashCode();
    }
}
