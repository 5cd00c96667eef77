// Stand-in for the Google Mobile Ads load error (no ad service here).
package com.google.android.gms.ads;

/**
 * Unlike the real class, carries no code or message.
 */
public class LoadAdError {
}
