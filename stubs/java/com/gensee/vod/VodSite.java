/*
 * release only sets this flag.
 */
package com.gensee.vod;

/** Stand-in for the Gensee video-on-demand SDK (not served here): there is no player to release. */
public class VodSite {
    public static boolean released;

    public static void release() {
        released = true;
    }
}
