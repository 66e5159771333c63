/*
 * Stand-in for the ads SDK's AdSize (not served by any registry): only the size the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
