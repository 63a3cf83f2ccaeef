/*
 * Holds one FavoritesPOJO, which the empty constructor leaves null until setFavoritesPOJO supplies
 * one.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.favorites;

public class XTCRootFavorites {
	
	private FavoritesPOJO favoritesPOJO;

	public XTCRootFavorites() {
		
	}

	public FavoritesPOJO getFavoritesPOJO() {
		return favoritesPOJO;
	}

	public void setFavoritesPOJO(FavoritesPOJO favoritesPOJO) {
		this.favoritesPOJO = favoritesPOJO;
	}	

}
