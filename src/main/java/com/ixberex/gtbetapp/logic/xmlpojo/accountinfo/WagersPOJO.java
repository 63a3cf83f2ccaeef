/*
 * Collects WagerPOJO entries in the order they are added; getWagerPOJOs returns the live list, so
 * changes made through it change this holder.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.accountinfo;

import java.util.ArrayList;
import java.util.List;

public class WagersPOJO {
    private List<WagerPOJO> wagerPOJOs = new ArrayList<>();

    public void addWagerPOJO(WagerPOJO wagerPOJO) {
        wagerPOJOs.add(wagerPOJO);
    }

    public int size() {
        return wagerPOJOs.size();
    }

    public WagerPOJO get(int anIndex) {
        return wagerPOJOs.get(anIndex);
    }

    public List<WagerPOJO> getWagerPOJOs() {
        return wagerPOJOs;
    }
}
