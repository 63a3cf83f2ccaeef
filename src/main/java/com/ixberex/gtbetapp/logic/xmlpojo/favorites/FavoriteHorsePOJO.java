package com.ixberex.gtbetapp.logic.xmlpojo.favorites;

import com.ixberex.gtbetapp.logic.xmlpojo.race.HorsePOJO;

/**
 * One favorite horse of the favorites list: id, name, owner, trainer, age and gender of a HorsePOJO.
 */
public class FavoriteHorsePOJO extends HorsePOJO {

}
