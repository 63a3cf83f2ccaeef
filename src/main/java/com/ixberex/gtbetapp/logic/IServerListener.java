/*
 * Callback pair reporting whether an asynchronous server call succeeded or failed.
 */
package com.ixberex.gtbetapp.logic;

public interface IServerListener {
    public abstract void serverCallSucceeded();
    public abstract void serverCallFailed();
}
