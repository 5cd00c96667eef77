/*
 * Constants declared from first to fourth, so their ordinals run 0 to 3.
 */
package iptv.player.pro.apps;

/** The home section to open: live, movies, series, catch-up. */
public enum FocusStatus {
    first, second, third, fourth
}
