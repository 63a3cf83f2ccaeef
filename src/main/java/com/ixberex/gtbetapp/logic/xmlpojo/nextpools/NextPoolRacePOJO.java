package com.ixberex.gtbetapp.logic.xmlpojo.nextpools;

import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacePOJO;

/**
 * The race of one pool in the pools response; it carries the same fields as a next race.
 */
public class NextPoolRacePOJO extends NextRacePOJO {

}
