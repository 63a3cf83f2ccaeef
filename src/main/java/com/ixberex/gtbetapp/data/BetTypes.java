/*
 * Holds a single shared registry that maps pool codes to bet-type descriptors, kept in two maps:
 * one for international pools and one for French pools. The first getInstance call builds it, and
 * the constructor fills both maps, resolving most display names through the application's string
 * resources. Every query method follows the same path: a null code returns a fixed default, then
 * the code is looked up in one or both maps, and a code found in neither map falls back to a
 * default value. Fields that exist on only one descriptor kind (legs, K leg and pick for
 * international; all, wheel, boxed, replacement, spot, flexi and horse counts for French) return
 * false, 0 or null for codes from the other map. The multi helpers treat a French pool as
 * variable-size when its minimum horse count is below its maximum.
 */
package com.ixberex.gtbetapp.data;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shown code never changes the maps after construction, so callers only read this registry.
 */
public class BetTypes {

  /**
   * Keyed by the exact pool code string, so lookups are case-sensitive: "EXAint" is registered but
   * "EXAINT" is not.
   */
  Map<String,InternationalBetType> internationalBetTypes;
  /**
   * No key appears in both maps. If one ever did, getPoolDisplayname and getPoolSortOrder would
   * return the international entry, because they check that map first.
   */
  Map<String,FrenchBetType> frenchBetTypes;

  /**
   * Created lazily by getInstance and then reused for the life of the class, so the display names
   * resolved in the constructor are never refreshed afterwards.
   */
  private static BetTypes instance = null;
  /**
   * The first call runs the constructor, which calls GTBetApp.getApplication().getString, so the
   * application object must already be available when this is first called.
   */
  public static BetTypes getInstance() {
    if(instance == null) {
      instance = new BetTypes();
    }
    return instance;
  }
  /**
   * Being protected rather than private, subclasses can call this and build registries outside the
   * shared instance.
   */
  protected BetTypes() {
    // Entries are added with put, so re-registering a code would silently replace the earlier
    // descriptor.
    this.internationalBetTypes = new HashMap<String,InternationalBetType>();
    this.frenchBetTypes = new HashMap<String,FrenchBetType>();

    // -- International pools

    this.internationalBetTypes.put("WIN", new InternationalBetType("WIN", GTBetApp.getApplication().getString(R.string.win), 10, Arrays.asList("1"), false, false));

    // Alias codes such as PLC and PLACE share a display name and sort order, so their pools show
    // and sort the same way.
    this.internationalBetTypes.put("PLC", new InternationalBetType("PLC", GTBetApp.getApplication().getString(R.string.place), 20, Arrays.asList("1"), false, false ));
    this.internationalBetTypes.put("PLACE", new InternationalBetType("PLACE", GTBetApp.getApplication().getString(R.string.place), 20, Arrays.asList("1"), false, false ));

    this.internationalBetTypes.put("SHW", new InternationalBetType("SHW", GTBetApp.getApplication().getString(R.string.show), 30, Arrays.asList("1"), false, false));
    this.internationalBetTypes.put("WP", new InternationalBetType("WP", GTBetApp.getApplication().getString(R.string.wp), 40, Arrays.asList("1"), false, false ));
    this.internationalBetTypes.put("WS", new InternationalBetType("WS", GTBetApp.getApplication().getString(R.string.ws), 50, Arrays.asList("1"), false, false ));
    this.internationalBetTypes.put("PS", new InternationalBetType("PS", GTBetApp.getApplication().getString(R.string.ps), 60, Arrays.asList("1"), false, false ));
    this.internationalBetTypes.put("WPS", new InternationalBetType("WPS", GTBetApp.getApplication().getString(R.string.wps), 70, Arrays.asList("1"), false, false ));

    // These pools list "K" as their last leg and set hasKLeg to true. The leg lists come from
    // Arrays.asList, so they are fixed-size.
    this.internationalBetTypes.put("EXA", new InternationalBetType("EXA", GTBetApp.getApplication().getString(R.string.exacta), 80, Arrays.asList("1", "2","K"), true, false));
    this.internationalBetTypes.put("UKEXA", new InternationalBetType("UKEXA", GTBetApp.getApplication().getString(R.string.exacta), 80, Arrays.asList("1", "2","K"), true, false));
    this.internationalBetTypes.put("EXAint", new InternationalBetType("EXAint", GTBetApp.getApplication().getString(R.string.exacta), 80, Arrays.asList("1", "2","K"), true, false));

    this.internationalBetTypes.put("TRI", new InternationalBetType("TRI", GTBetApp.getApplication().getString(R.string.trifecta), 90, Arrays.asList("1", "2","3","K"), true, false ));
    this.internationalBetTypes.put("UKTRI", new InternationalBetType("UKTRI", GTBetApp.getApplication().getString(R.string.trifecta), 90, Arrays.asList("1", "2","3","K"), true, false ));
    this.internationalBetTypes.put("TRIint", new InternationalBetType("TRIint", GTBetApp.getApplication().getString(R.string.trifecta), 90, Arrays.asList("1", "2","3","K"), true, false ));
    this.internationalBetTypes.put("UKTRIO", new InternationalBetType("UKTRIO", GTBetApp.getApplication().getString(R.string.trifecta), 90, Arrays.asList("1", "2","3","K"), true, false ));

    this.internationalBetTypes.put("SPR", new InternationalBetType("SPR", GTBetApp.getApplication().getString(R.string.superfecta), 100, Arrays.asList("1", "2","3","4","K"), true, false ));
    this.internationalBetTypes.put("SUPERFECTA", new InternationalBetType("SUPERFECTA", GTBetApp.getApplication().getString(R.string.superfecta), 100, Arrays.asList("1", "2","3","4","K"), true, false ));
    this.internationalBetTypes.put("QNL", new InternationalBetType("QNL", GTBetApp.getApplication().getString(R.string.quinella), 110, Arrays.asList("1", "2"), false, false));
    this.internationalBetTypes.put("UKQNL", new InternationalBetType("UKQNL", GTBetApp.getApplication().getString(R.string.quinella), 110, Arrays.asList("1", "2"), false, false));
    this.internationalBetTypes.put("OMN", new InternationalBetType("OMN", GTBetApp.getApplication().getString(R.string.omni), 120, Arrays.asList("1", "2"), false, false));
    this.internationalBetTypes.put("UKOMN", new InternationalBetType("UKOMN", GTBetApp.getApplication().getString(R.string.omni), 120, Arrays.asList("1", "2"), false, false));

    // For pick pools the leg list has one entry per leg, e.g. P04 lists "1" to "4", and the sort
    // order rises by 10 per extra leg. DD and Quadpot use a literal display name instead of a
    // resource, so they are not localized.
    this.internationalBetTypes.put("P02", new InternationalBetType("P02", GTBetApp.getApplication().getString(R.string.p02), 130, Arrays.asList("1","2"), false, true));
    this.internationalBetTypes.put("AP02", new InternationalBetType("AP02", GTBetApp.getApplication().getString(R.string.p02), 130, Arrays.asList("1","2"), false, true));
    this.internationalBetTypes.put("DD", new InternationalBetType("DD", "DD", 130, Arrays.asList("1","2"), false, true));

    this.internationalBetTypes.put("P03", new InternationalBetType("P03", GTBetApp.getApplication().getString(R.string.p03), 140, Arrays.asList("1","2","3"), false, true));
    this.internationalBetTypes.put("V3", new InternationalBetType("V3", GTBetApp.getApplication().getString(R.string.p03), 140, Arrays.asList("1","2","3"), false, true));

    this.internationalBetTypes.put("P04", new InternationalBetType("P04", GTBetApp.getApplication().getString(R.string.p04), 150, Arrays.asList("1","2","3","4"), false, true));
    this.internationalBetTypes.put("P4M", new InternationalBetType("P4M", GTBetApp.getApplication().getString(R.string.p04), 150, Arrays.asList("1","2","3","4"), false, true));
    this.internationalBetTypes.put("Quadpot", new InternationalBetType("Quadpot", "Quadpot", 150, Arrays.asList("1","2","3","4"), false, true));
    this.internationalBetTypes.put("V4", new InternationalBetType("V4", GTBetApp.getApplication().getString(R.string.p04), 150, Arrays.asList("1","2","3","4"), false, true));

    this.internationalBetTypes.put("P05", new InternationalBetType("P05", GTBetApp.getApplication().getString(R.string.p05), 160, Arrays.asList("1","2","3","4","5"), false, true));
    this.internationalBetTypes.put("P5M", new InternationalBetType("P5M", GTBetApp.getApplication().getString(R.string.p05), 160, Arrays.asList("1","2","3","4","5"), false, true));
    this.internationalBetTypes.put("V5", new InternationalBetType("V5", GTBetApp.getApplication().getString(R.string.p05), 160, Arrays.asList("1","2","3","4","5"), false, true));

    this.internationalBetTypes.put("P06", new InternationalBetType("P06", GTBetApp.getApplication().getString(R.string.p06), 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("P6M", new InternationalBetType("P6M", GTBetApp.getApplication().getString(R.string.p06), 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("V6", new InternationalBetType("V6", GTBetApp.getApplication().getString(R.string.p06), 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("V64", new InternationalBetType("V64", GTBetApp.getApplication().getString(R.string.p06), 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("V65", new InternationalBetType("V65", GTBetApp.getApplication().getString(R.string.p06), 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("Placepot", new InternationalBetType("Placepot", "Placepot", 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("Jackpot", new InternationalBetType("Jackpot", "Jackpot", 170, Arrays.asList("1","2","3","4","5","6"), false, true));
    this.internationalBetTypes.put("Scoop6", new InternationalBetType("Scoop6", "Scoop6", 170, Arrays.asList("1","2","3","4","5","6"), false, true));

    this.internationalBetTypes.put("P07", new InternationalBetType("P07", GTBetApp.getApplication().getString(R.string.p07), 180, Arrays.asList("1","2","3","4","5","6","7"), false, true));
    this.internationalBetTypes.put("P7M", new InternationalBetType("P7M", GTBetApp.getApplication().getString(R.string.p07), 180, Arrays.asList("1","2","3","4","5","6","7"), false, true));
    this.internationalBetTypes.put("V75", new InternationalBetType("V75", GTBetApp.getApplication().getString(R.string.p07), 180, Arrays.asList("1","2","3","4","5","6","7"), false, true));
    this.internationalBetTypes.put("GS75", new InternationalBetType("GS75", GTBetApp.getApplication().getString(R.string.p07), 180, Arrays.asList("1","2","3","4","5","6","7"), false, true));

    this.internationalBetTypes.put("P08", new InternationalBetType("P08", GTBetApp.getApplication().getString(R.string.p08), 190, Arrays.asList("1","2","3","4","5","6","7","8"), false, true));
    this.internationalBetTypes.put("P8M", new InternationalBetType("P8M", GTBetApp.getApplication().getString(R.string.p08), 190, Arrays.asList("1","2","3","4","5","6","7","8"), false, true));
    this.internationalBetTypes.put("V86", new InternationalBetType("V86", GTBetApp.getApplication().getString(R.string.p08), 190, Arrays.asList("1","2","3","4","5","6","7","8"), false, true));

    this.internationalBetTypes.put("P09", new InternationalBetType("P09", GTBetApp.getApplication().getString(R.string.p09), 200, Arrays.asList("1","2","3","4","5","6","7","8","9"), false, true));

    this.internationalBetTypes.put("P10", new InternationalBetType("P10", GTBetApp.getApplication().getString(R.string.p10), 210, Arrays.asList("1","2","3","4","5","6","7","8","9","10"), false, true));

    // Sort orders 121 to 129 place these pools after omni (120) and before P02 (130).
    this.internationalBetTypes.put("2o4", new InternationalBetType("2o4", "2o4", 121, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Mini Multi 4", new InternationalBetType("Mini Multi 4", "Mini Multi 4", 122, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Mini Multi 5", new InternationalBetType("Mini Multi 5", "Mini Multi 5", 123, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Mini Multi 6", new InternationalBetType("Mini Multi 6", "Mini Multi 6", 124, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Multi 4", new InternationalBetType("Multi 4", "Multi 4", 125, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Multi 5", new InternationalBetType("Multi 5", "Multi 5", 126, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Multi 6", new InternationalBetType("Multi 6", "Multi 6", 127, Arrays.asList("1","2"), false, false));
    this.internationalBetTypes.put("Multi 7", new InternationalBetType("Multi 7", "Multi 7", 128, Arrays.asList("1","2"), false, false));

    // PFC is the only non-pick pool here with five numbered legs plus "K".
    this.internationalBetTypes.put("PFC", new InternationalBetType("PFC", "PFC", 129, Arrays.asList("1","2","3","4","5","K"), true, false));

    // -- French pools

    this.frenchBetTypes.put("Simple Gagnant", new FrenchBetType("Simple Gagnant", GTBetApp.getApplication().getString(R.string.simple_gagnant), 15, false, false, false, false, false, false,1, 1 ));
    // Argument order after the sort order is isAll, isWheel, isBoxed, isReplacement, isSpot,
    // isFlexi, numberOfHorses, multiNumberOfHorses. The simple pools set every flag to false and
    // use 1 for both counts, so they are not multi.
    this.frenchBetTypes.put("Simple Gagnant International", new FrenchBetType("Simple Gagnant International", GTBetApp.getApplication().getString(R.string.simple_gagnant), 16, false, false, false, false, false, false,1, 1 ));
    this.frenchBetTypes.put("Simple Place", new FrenchBetType("Simple Place", GTBetApp.getApplication().getString(R.string.simple_place), 25, false, false, false, false, false, false,1, 1 ));
    this.frenchBetTypes.put("Simple Place International", new FrenchBetType("Simple Place International", GTBetApp.getApplication().getString(R.string.simple_place), 26, false, false, false, false, false, false,1, 1 ));

    // Each couple pool takes exactly 2 horses (2, 2). Only the "Ordre" variants set isBoxed to
    // true.
    this.frenchBetTypes.put("Couple Gagnant", new FrenchBetType("Couple Gagnant", GTBetApp.getApplication().getString(R.string.couple_gagnant), 85, true, true, false, true, true, true,2, 2 ));
    this.frenchBetTypes.put("Couple Place", new FrenchBetType("Couple Place", GTBetApp.getApplication().getString(R.string.couple_place), 86, true, true, false, true, true, true,2, 2 ));
    this.frenchBetTypes.put("Couple Ordre", new FrenchBetType("Couple Ordre", GTBetApp.getApplication().getString(R.string.couple_ordre), 87, true, true, true, true, true, true,2, 2 ));
    this.frenchBetTypes.put("Couple Ordre International", new FrenchBetType("Couple Ordre International", GTBetApp.getApplication().getString(R.string.couple_ordre_international), 88, true, true, true, true, true, true,2,2));
    // This pool is the only two-horse type with isAll and isSpot false while wheel, replacement
    // and flexi are true.
    this.frenchBetTypes.put("Deux Sur Quatre", new FrenchBetType("Deux Sur Quatre", GTBetApp.getApplication().getString(R.string.deux_sur_quatre), 89, false, true, false, true, false, true,2, 2 ));

    this.frenchBetTypes.put("Trio", new FrenchBetType("Trio", GTBetApp.getApplication().getString(R.string.trio), 95, true, true, false, true, true, true,3, 3 ));
    this.frenchBetTypes.put("Trio Ordre", new FrenchBetType("Trio Ordre", GTBetApp.getApplication().getString(R.string.trio_ordre), 96, true, true, true, true, true, true,3, 3 ));
    this.frenchBetTypes.put("Trio Ordre International", new FrenchBetType("Trio Ordre International", GTBetApp.getApplication().getString(R.string.trio_ordre_international), 97, true, true, true, true, true, true,3, 3 ));
    this.frenchBetTypes.put("Tierce", new FrenchBetType("Tierce", GTBetApp.getApplication().getString(R.string.tierce), 98, true, true, false, true, true, true,3, 3 ));
    this.frenchBetTypes.put("Classic Tierce", new FrenchBetType("Classic Tierce", GTBetApp.getApplication().getString(R.string.classic_tierce), 99, true, true, false, true, true, true,3, 3 ));

    // The two counts differ here (4 and 6 for Mini Multi, 4 and 7 for Multi), which is what makes
    // poolIsMulti true. Their display names get the chosen horse count appended.
    this.frenchBetTypes.put("Mini Multi", new FrenchBetType("Mini Multi", GTBetApp.getApplication().getString(R.string.mini_multi), 105, false, true, false, false, false, true,4, 6 ));
    this.frenchBetTypes.put("Multi", new FrenchBetType("Multi", GTBetApp.getApplication().getString(R.string.multi), 106, false, true, false, false, false, true,4, 7 ));
    this.frenchBetTypes.put("Quarte+", new FrenchBetType("Quarte+", GTBetApp.getApplication().getString(R.string.quarte), 107, true, true, false, true, true, true,4, 4 ));
    // Super4 shares sort order 107 with Quarte+, so ordering between the two is left to whatever
    // sort the caller uses.
    this.frenchBetTypes.put("Super4", new FrenchBetType("Super4", "Super4", 107, true, true, false, true, true, true,4, 4 ));
    this.frenchBetTypes.put("Quinte+", new FrenchBetType("Quinte+", GTBetApp.getApplication().getString(R.string.quinte), 108, true, true, false, true, true, true,5, 5 ));
    this.frenchBetTypes.put("NP5", new FrenchBetType("NP5", GTBetApp.getApplication().getString(R.string.np5), 109, true, true, false, true, true, true,5, 5 ));

    // Its sort order 125 equals that of the international "Multi 4", so sorting by this value
    // alone cannot separate those two pools.
    this.frenchBetTypes.put("Tic3", new FrenchBetType("Tic3", GTBetApp.getApplication().getString(R.string.tic3), 125, true, true, true, true, true, true,3, 3 ));

  }

  /**
   * True when the code is in either map. Null and unregistered codes give false.
   */
  public boolean poolIsKnown(String poolCode) {
    if (poolCode == null) return false;
    return this.internationalBetTypes.containsKey(poolCode) || this.frenchBetTypes.containsKey(poolCode);
  }

  /**
   * Checks membership in the French map only, so international codes and unknown codes both give
   * false.
   */
  public boolean poolIsFrench(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return true;
    }
    return false;
  }

  /**
   * Unknown codes return the code itself, so callers always get something to show, and null
   * returns an empty string. Only French multi pools append the number. For example, ("Mini
   * Multi", 5) gives the mini_multi string plus " 5", ("Mini Multi", 0) gives the name alone, and
   * ("Quinte+", 5) gives the plain name because 5 is not below 5.
   */
  public String getPoolDisplayname(String poolCode, int multiNumber) {
    if (poolCode == null) return "";
    if(this.internationalBetTypes.containsKey(poolCode)) {
      return this.internationalBetTypes.get(poolCode).displayname;
    }
    if(this.frenchBetTypes.containsKey(poolCode)) {
      if(poolIsMulti(poolCode) && multiNumber > 0) {
        return this.frenchBetTypes.get(poolCode).displayname + " " + multiNumber;
      }
      return this.frenchBetTypes.get(poolCode).displayname;
    }
    return poolCode;
  }

  /**
   * Unknown codes get 1000, which is above every registered value (the highest is 210), so they
   * sort last. Null gets 0, which places it before every registered pool.
   */
  public int getPoolSortOrder(String poolCode) {
    if (poolCode == null) return 0;
    if(this.internationalBetTypes.containsKey(poolCode)) {
      return this.internationalBetTypes.get(poolCode).sortorder;
    }
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).sortorder;
    }
    return 1000;
  }

  /**
   * The list returned is the one stored in the descriptor, not a copy. Because it came from
   * Arrays.asList, add or remove throws UnsupportedOperationException, while set would change the
   * shared entry. French, unknown and null codes return null, so callers must check for it.
   */
  public List<String> getPoolLegs(String poolCode) {
    if (poolCode == null) return null;
    if(this.internationalBetTypes.containsKey(poolCode)) {
      return this.internationalBetTypes.get(poolCode).legs;
    }
    return null;
  }

  /**
   * Reads the flag stored on the international descriptor. It is not worked out from whether the
   * legs list contains "K".
   */
  public boolean poolHasKLeg(String poolCode) {
    if (poolCode == null) return false;
    if(this.internationalBetTypes.containsKey(poolCode)) {
      return this.internationalBetTypes.get(poolCode).hasKLeg;
    }
    return false;
  }

  /**
   * True for the P02 to P10 pools and their aliases. French codes always give false, even multi
   * ones.
   */
  public boolean poolIsPick(String poolCode) {
    if (poolCode == null) return false;
    if(this.internationalBetTypes.containsKey(poolCode)) {
      return this.internationalBetTypes.get(poolCode).isPick;
    }
    return false;
  }

  /**
   * This and the next five flag getters read only the French map. An international code therefore
   * gives false even if its pool has a similar rule.
   */
  public boolean poolIsAll(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isAll;
    }
    return false;
  }

  /**
   * Among the shown entries, every French pool except the simple ones has this flag set.
   */
  public boolean poolIsWheel(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isWheel;
    }
    return false;
  }

  /**
   * The "Ordre" pools and Tic3 are the only entries registered with this flag set.
   */
  public boolean poolIsBoxed(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isBoxed;
    }
    return false;
  }

  /**
   * Tells apart the pools registered true (couples, trios, Quarte+, Quinte+, Deux Sur Quatre) from
   * the simple and multi pools, which are false.
   */
  public boolean poolIsReplacement(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isReplacement;
    }
    return false;
  }

  /**
   * Deux Sur Quatre and the multi pools are registered false here, while the couple and trio pools
   * are true.
   */
  public boolean poolIsSpot(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isSpot;
    }
    return false;
  }

  /**
   * Every French pool beyond the simple ones is registered with this flag set.
   */
  public boolean poolIsFlexi(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).isFlexi;
    }
    return false;
  }

  /**
   * For multi pools the caller's number is returned unchanged, with no check against the start and
   * end bounds. So ("Multi", 9) returns 9 even though Multi spans 4 to 7. Other French pools
   * return their fixed count, e.g. Trio gives 3. International and unknown codes give 0.
   */
  public int getPoolNumberOfHorses(String poolCode, int multiNumber) {
    if (poolCode == null) return 0;
    if(poolIsMulti(poolCode)) {
      return multiNumber;
    }
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).numberOfHorses;
    }
    return 0;
  }

  /**
   * A pool counts as multi only if its fixed count is below its maximum. With the shown data only
   * Mini Multi (4 < 6) and Multi (4 < 7) qualify.
   */
  public boolean poolIsMulti(String poolCode) {
    if (poolCode == null) return false;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).numberOfHorses < this.frenchBetTypes.get(poolCode).multiNumberOfHorses;
    }
    return false;
  }

  /**
   * Returns numberOfHorses for any French pool, not just multi ones. For Couple Gagnant the start
   * and end are both 2, so a caller iterating start to end gets a single value.
   */
  public int getPoolMultiStart(String poolCode) {
    if (poolCode == null) return 0;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).numberOfHorses;
    }
    return 0;
  }

  /**
   * Mini Multi returns 6 and Multi returns 7. International codes return 0, the same as the start
   * value, which makes the range empty in practice.
   */
  public int getPoolMultiEnd(String poolCode) {
    if (poolCode == null) return 0;
    if(this.frenchBetTypes.containsKey(poolCode)) {
      return this.frenchBetTypes.get(poolCode).multiNumberOfHorses;
    }
    return 0;
  }

  /**
   * This is an inner class rather than a static nested one, so each descriptor keeps a reference
   * to the enclosing BetTypes. Code outside this class must create descriptors through an
   * instance, for example instance.new InternationalBetType(...). The fields are public and
   * mutable, so changing one affects every lookup of that code.
   */
  public abstract class BetType {
    public String code;
    public String displayname;
    public int sortorder;
    public BetType(String code, String displayname, int sortorder) {
      this.code = code;
      this.displayname = displayname;
      this.sortorder = sortorder;
    }
  }

  /**
   * The legs list is stored as given, with no copy. Nothing checks that hasKLeg matches the
   * presence of "K" in the list.
   */
  public class InternationalBetType extends BetType{
    public List<String> legs;
    public boolean hasKLeg;
    public boolean isPick;

    public InternationalBetType(String code, String displayname, int sortorder, List<String> legs, boolean hasKLeg, boolean isPick) {
      super(code, displayname, sortorder);
      this.legs = legs;
      this.hasKLeg = hasKLeg;
      this.isPick = isPick;
    }
  }


  /**
   * The two counts give the horse range. When they are equal the pool has a fixed size; when the
   * first is smaller the pool is treated as multi. Nothing enforces that the first count is no
   * greater than the second.
   */
  public class FrenchBetType extends BetType {
    public boolean isAll;
    public boolean isWheel;
    public boolean isBoxed;
    public boolean isReplacement;
    public boolean isSpot;
    public boolean isFlexi;
    public int numberOfHorses;
    public int multiNumberOfHorses;

    public FrenchBetType(String code, String displayname, int sortorder, boolean isAll, boolean isWheel, boolean isBoxed, boolean isReplacement, boolean isSpot, boolean isFlexi, int numberOfHorses, int multiNumberOfHorses ) {
      super(code, displayname, sortorder);
      this.isAll = isAll;
      this.isWheel = isWheel;
      this.isBoxed = isBoxed;
      this. isReplacement = isReplacement;
      this.isSpot = isSpot;
      this.isFlexi = isFlexi;
      this.numberOfHorses = numberOfHorses;
      this.multiNumberOfHorses = multiNumberOfHorses;
    }
  }

}
