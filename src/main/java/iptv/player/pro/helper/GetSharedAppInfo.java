/*
 * Decides whether the EPG saved at a given time stamp is old enough to download again; the portal
 * check and the xc check share one 12-hour limit.
 */
package iptv.player.pro.helper;

/** Tells whether a stored EPG is due for a new download. */
public class GetSharedAppInfo {
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms. The final long factor makes the product a long.
     */
    static final long EPG_MAX_AGE = 12 * 60 * 60 * 1000L;

    /** Unset (0) or older than EPG_MAX_AGE. */
    public static boolean checkLastStalkerEpgData(long epgDateMils) {
        return epgDateMils == 0 || System.currentTimeMillis() - epgDateMils > EPG_MAX_AGE;
    }

    /**
     * Same rule as the portal check: a stamp 13 hours old is stale, and one 11 hours old is not.
     */
    public static boolean checkLastXCEpgData(long epgDateMils) {
        return checkLastStalkerEpgData(epgDateMils);
    }
}
