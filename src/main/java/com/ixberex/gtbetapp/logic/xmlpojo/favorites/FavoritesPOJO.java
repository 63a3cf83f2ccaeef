/*
 * Collects FavoriteHorsePOJO entries in insertion order in an ArrayList that the constructor
 * creates, so the list is never null and starts empty. The add, size and get methods all act on
 * that one list.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.favorites;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPOJO {

	private List<FavoriteHorsePOJO> favoriteHorsePOJOs;

	public FavoritesPOJO() {
		super();
		this.favoriteHorsePOJOs=new ArrayList<FavoriteHorsePOJO>();
	}

	public void addFavoriteHorsePOJO(FavoriteHorsePOJO favoriteHorsePOJO) {
		this.favoriteHorsePOJOs.add(favoriteHorsePOJO);
	}
	
	public int size() {
		return this.favoriteHorsePOJOs.size();
	}
	
	public FavoriteHorsePOJO get(int anIndex) {
		return this.favoriteHorsePOJOs.get(anIndex);
	}

	/**
	 * Hands out the internal list itself, not a copy, so edits made through it change this object.
	 */
	public List<FavoriteHorsePOJO> getFavoriteHorsePOJOs() {
		return favoriteHorsePOJOs;
	}
	
	
}
