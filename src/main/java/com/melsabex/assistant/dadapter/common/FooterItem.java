/*
 * List item fixed to the footer view type, starting in state 0.
 */
package com.melsabex.assistant.dadapter.common;

public final class FooterItem extends TypedItem
{

    public FooterItem()
    {
        super(28768452);
        state = 0;
    }
}
