/*
 * Abstract list item that fixes its view type and carries a public state.
 */
package com.melsabex.assistant.dadapter.common;

public abstract class TypedItem extends ListItem
{

    public int state;

    public TypedItem(int i)
    {
        super(i);
    }
}
