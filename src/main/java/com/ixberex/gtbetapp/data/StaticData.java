/*
 * Stateless lookup helpers that turn raw codes from the data layer into Android resources for
 * display. They map country codes to flag drawables, currency codes to localized names or symbols,
 * race status strings to a text color, background color and icon, and race type letters to an
 * image. They also turn numeric bet statuses into a localized label and color, and exception names
 * into localized messages. Each method is a chain of exact, case-sensitive comparisons or a
 * switch, and the methods share no state. Methods returning text resolve it through
 * GTBetApp.getApplication(), so the application object must exist first.
 */
package com.ixberex.gtbetapp.data;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;

public class StaticData {

    /**
     * Keys are the three-letter codes that DatabaseHelper.setupCountries stores. The argument must
     * be non-null, because equals is called on it directly. Unmatched codes, including lowercase
     * ones such as "deu", return 0, which Android never assigns as a resource id, so callers can
     * tell that no flag exists.
     */
    public static int getFlagResourceForCodelong(final String codelong) {

        if (codelong.equals("ARE"))
            return R.drawable.flag_are;
        else if (codelong.equals("AUT"))
            return R.drawable.flag_aut;
        else if (codelong.equals("CAN"))
            return R.drawable.flag_can;
        else if (codelong.equals("DEU"))
            return R.drawable.flag_deu;
        else if (codelong.equals("FRA"))
            return R.drawable.flag_fra;
        else if (codelong.equals("GBR"))
            return R.drawable.flag_gbr;
        else if (codelong.equals("IRL"))
            return R.drawable.flag_irl;
        else if (codelong.equals("SGP"))
            return R.drawable.flag_sgp;
        else if (codelong.equals("SWE"))
            return R.drawable.flag_swe;
        else if (codelong.equals("USA"))
            return R.drawable.flag_usa;
        else if (codelong.equals("ZAF"))
            return R.drawable.flag_zaf;
        else if (codelong.equals("ZWE"))
            return R.drawable.flag_zwe;
        else if (codelong.equals("MUS"))
            return R.drawable.flag_mus;
        else if (codelong.equals("AUS"))
            return R.drawable.flag_aus;
        else if (codelong.equals("NZL"))
            return R.drawable.flag_nzl;
        else
            return 0;
    }

    /**
     * Same fifteen flags, keyed by the two-letter codes from setupCountries, including "UK" for
     * flag_gbr and "SA" for flag_zaf. The non-null precondition and the 0 result for unmatched
     * codes are the same as in the three-letter lookup.
     */
    public static int getFlagResourceForCodeshort(final String codeshort) {

        if (codeshort.equals("AE"))
            return R.drawable.flag_are;
        else if (codeshort.equals("AT"))
            return R.drawable.flag_aut;
        else if (codeshort.equals("CA"))
            return R.drawable.flag_can;
        else if (codeshort.equals("DE"))
            return R.drawable.flag_deu;
        else if (codeshort.equals("FR"))
            return R.drawable.flag_fra;
        else if (codeshort.equals("UK"))
            return R.drawable.flag_gbr;
        else if (codeshort.equals("IE"))
            return R.drawable.flag_irl;
        else if (codeshort.equals("SG"))
            return R.drawable.flag_sgp;
        else if (codeshort.equals("SE"))
            return R.drawable.flag_swe;
        else if (codeshort.equals("US"))
            return R.drawable.flag_usa;
        else if (codeshort.equals("SA"))
            return R.drawable.flag_zaf;
        else if (codeshort.equals("ZW"))
            return R.drawable.flag_zwe;
        else if (codeshort.equals("MU"))
            return R.drawable.flag_mus;
        else if (codeshort.equals("AU"))
            return R.drawable.flag_aus;
        else if (codeshort.equals("NZ"))
            return R.drawable.flag_nzl;
        else
            return 0;
    }

    /**
     * Only EUR, USD and GBP have a localized short symbol. null yields an empty string so the
     * result can be concatenated directly, and any other code comes back unchanged, for example
     * "CHF" returns "CHF".
     */
    public static String translateCurrencyToSymbol(final String currencyCode) {

        if (currencyCode == null)
            return "";

        if (currencyCode.equals("EUR"))
            return GTBetApp.getApplication().getString(R.string.eur_short);
        else if (currencyCode.equals("USD"))
            return GTBetApp.getApplication().getString(R.string.usd_short);
        else if (currencyCode.equals("GBP"))
            return GTBetApp.getApplication().getString(R.string.gbp_short);
        else
            return currencyCode;
    }

    /**
     * Long-form counterpart of translateCurrencyToSymbol, with the same null and pass-through
     * rules.
     */
    public static String translateCurrency(final String currencyCode) {

        if (currencyCode == null)
            return "";

        if (currencyCode.equals("EUR"))
            return GTBetApp.getApplication().getString(R.string.eur);
        else if (currencyCode.equals("USD"))
            return GTBetApp.getApplication().getString(R.string.usd);
        else if (currencyCode.equals("GBP"))
            return GTBetApp.getApplication().getString(R.string.gbp);
        else
            return currencyCode;
    }

    /**
     * Returns a color resource id, not a color value. CLOSED, OPEN, RUNNING and FINISHED give
     * white; OFFICIAL, CANCELLED, null and anything else give gray. Matching is case-sensitive, so
     * "open" gives gray.
     */
    public static int translateRaceStatusColor(final String statusCode) {

        if (statusCode == null)
            return R.color.gray;

        if (statusCode.equals("CLOSED"))
            return R.color.white;
        else if (statusCode.equals("OPEN"))
            return R.color.white;
        else if (statusCode.equals("RUNNING"))
            return R.color.white;
        else if (statusCode.equals("FINISHED"))
            return R.color.white;
        else if (statusCode.equals("OFFICIAL"))
            return R.color.gray;
        else if (statusCode.equals("CANCELLED"))
            return R.color.gray;
        else
            return R.color.gray;
    }

    /**
     * Pairs with translateRaceStatusColor: CLOSED and OPEN get blue, RUNNING darkred, FINISHED
     * gray, and everything else lightgray. So FINISHED shows white text on gray, while OFFICIAL
     * shows gray on lightgray.
     */
    public static int translateRaceStatusBackground(final String statusCode) {

        if (statusCode == null)
            return R.color.lightgray;

        if (statusCode.equals("CLOSED"))
            return R.color.blue;
        else if (statusCode.equals("OPEN"))
            return R.color.blue;
        else if (statusCode.equals("RUNNING"))
            return R.color.darkred;
        else if (statusCode.equals("FINISHED"))
            return R.color.gray;
        else if (statusCode.equals("OFFICIAL"))
            return R.color.lightgray;
        else if (statusCode.equals("CANCELLED"))
            return R.color.lightgray;
        else
            return R.color.lightgray;
    }

    /**
     * null, CANCELLED and any unrecognized status all share the cancellation icon, so an unknown
     * status looks like a cancelled race.
     */
    public static int translateRaceStatusIcon(final String statusCode) {

        if (statusCode == null)
            return R.drawable.icon_cancellation;

        if (statusCode.equals("CLOSED"))
            return R.drawable.icon_closed;
        else if (statusCode.equals("OPEN"))
            return R.drawable.icon_open;
        else if (statusCode.equals("RUNNING"))
            return R.drawable.icon_racestart;
        else if (statusCode.equals("FINISHED"))
            return R.drawable.icon_podest;
        else if (statusCode.equals("OFFICIAL"))
            return R.drawable.icon_trophy;
        else if (statusCode.equals("CANCELLED"))
            return R.drawable.icon_cancellation;
        else
            return R.drawable.icon_cancellation;
    }

    /**
     * Only the exact values "H" and "T" choose a specific image. null, an empty string or any
     * other letter falls back to racetype_gt_de.
     */
    public static int translateRaceTypeImage(final String raceType) {

        if (raceType == null)
            return R.drawable.racetype_gt_de;

        if (raceType.equals("H"))
            return R.drawable.racetype_t_de;
        else if (raceType.equals("T"))
            return R.drawable.racetype_g_de;
        else
            return R.drawable.racetype_gt_de;
    }

    /**
     * Each code from 79 to 101 returns the string resource whose name ends in that same number.
     */
    public static String translateBetStatus(int betstatusCode) {

        switch (betstatusCode) {
            case 79:
                return GTBetApp.getApplication().getString(R.string.betstatus_79);
            case 80:
                return GTBetApp.getApplication().getString(R.string.betstatus_80);
            case 81:
                return GTBetApp.getApplication().getString(R.string.betstatus_81);
            case 82:
                return GTBetApp.getApplication().getString(R.string.betstatus_82);
            case 83:
                return GTBetApp.getApplication().getString(R.string.betstatus_83);
            case 84:
                return GTBetApp.getApplication().getString(R.string.betstatus_84);
            case 85:
                return GTBetApp.getApplication().getString(R.string.betstatus_85);
            case 86:
                return GTBetApp.getApplication().getString(R.string.betstatus_86);
            case 87:
                return GTBetApp.getApplication().getString(R.string.betstatus_87);
            case 88:
                return GTBetApp.getApplication().getString(R.string.betstatus_88);
            case 89:
                return GTBetApp.getApplication().getString(R.string.betstatus_89);
            case 90:
                return GTBetApp.getApplication().getString(R.string.betstatus_90);
            case 91:
                return GTBetApp.getApplication().getString(R.string.betstatus_91);
            case 92:
                return GTBetApp.getApplication().getString(R.string.betstatus_92);
            case 93:
                return GTBetApp.getApplication().getString(R.string.betstatus_93);
            case 94:
                return GTBetApp.getApplication().getString(R.string.betstatus_94);
            case 95:
                return GTBetApp.getApplication().getString(R.string.betstatus_95);
            case 96:
                return GTBetApp.getApplication().getString(R.string.betstatus_96);
            case 97:
                return GTBetApp.getApplication().getString(R.string.betstatus_97);
            case 98:
                return GTBetApp.getApplication().getString(R.string.betstatus_98);
            case 99:
                return GTBetApp.getApplication().getString(R.string.betstatus_99);
            case 100:
                return GTBetApp.getApplication().getString(R.string.betstatus_100);
            case 101:
                return GTBetApp.getApplication().getString(R.string.betstatus_101);
            default:
                // Codes outside 79 to 101 are passed as the format argument to the status_code
                // pattern, so a number the app has no label for is still shown.
                return String.format(GTBetApp.getApplication().getString(R.string.status_code), betstatusCode);
        }
    }

    public static int translateBetStatusToColor(int betstatusCode) {

        // Only 79, 80 and 100 are shown in green. Every other code, including ones outside 79 to
        // 101 that get the generic label, is shown in darkred.
        if (betstatusCode == 79 || betstatusCode == 80 || betstatusCode == 100)
            return R.color.green;
        else
            return R.color.darkred;
    }

    /**
     * Matches exact exception class names and returns their localized message. Any other name
     * comes back unchanged. The argument must be non-null, because equals is called on it
     * directly.
     */
    public static String translateException(String exception) {

        if (exception.equals("ForbiddenException"))
            return GTBetApp.getApplication().getString(R.string.ForbiddenException);
        else if (exception.equals("DataNotFoundException"))
            return GTBetApp.getApplication().getString(R.string.DataNotFoundException);
        else if (exception.equals("WarsErrorException"))
            return GTBetApp.getApplication().getString(R.string.WarsErrorException);
        else if (exception.equals("LowBalanceException"))
            return GTBetApp.getApplication().getString(R.string.LowBalanceException);
        else
            return exception;
    }
}
