/*
 * Keeps combination strings in the order added, allowing duplicates and nulls; size and get read
 * the same list that getCombinations hands out for direct changes.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse;

import java.util.ArrayList;
import java.util.List;

public class CombinationsPOJO {
    private List<String> combinations = new ArrayList<>();

    public void addCombination(String combination) {
        combinations.add(combination);
    }

    public int size() {
        return combinations.size();
    }

    public String get(int anIndex) {
        return combinations.get(anIndex);
    }

    public List<String> getCombinations() {
        return combinations;
    }
}
