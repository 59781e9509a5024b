package com.landicorp.sleeper;

/**
 * Stands in for the card-reader maker's SDK sleep helper (not shipped with the tree).
 */
public class Sleeper {
    /** Sleeps ms milliseconds; an interrupt ends the sleep early and keeps the flag set. */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
