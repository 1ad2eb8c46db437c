/*
 * Carries one result to every ResultListener registered on the AccountManager. The constructor
 * captures five values, and run forwards them unchanged to each listener's onResult, so it can be
 * posted to another thread as a Runnable.
 */
package com.melsabex.android.app.aifm.assistant;

import java.util.HashSet;

public final class ListenerNotifier implements Runnable
{
    public final AccountManager owner;
    public final int arg1;
    public final String arg2;
    public final int arg3;
    public final String arg4;
    public final Object arg5;
    
    public ListenerNotifier(AccountManager owner, int arg1, String arg2, int arg3, String arg4, Object arg5)
    {
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }
    
    @Override
    public final void run()
    {
        int arg1 = this.arg1;
        String arg2 = this.arg2;
        int arg3 = this.arg3;
        String arg4 = this.arg4;
        Object arg5 = this.arg5;
        // The manager's HashSet is iterated directly, so adding or removing listeners during this
        // loop makes the iterator throw ConcurrentModificationException.
        for (ResultListener listener : (HashSet<ResultListener>) owner.listeners) {
            listener.onResult(arg1, arg2, arg3, arg4, arg5);
        }
    }
}
