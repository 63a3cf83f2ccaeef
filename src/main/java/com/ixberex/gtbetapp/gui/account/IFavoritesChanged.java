package com.ixberex.gtbetapp.gui.account;

/**
 * Interface definition for a callback to be invoked if the
 * favorites changed.
 */
public interface IFavoritesChanged {

    /**
     * Called when the favorites are changed.
     */
    void favoritesChanged();
}
