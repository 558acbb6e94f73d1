/*
 * A single static test: a null or empty shed_date counts as absent, and any other text counts as
 * present.
 */
package com.bumptech.glide;

/**
 * The app's schedule-date check (not Glide's).
 */
public final class ShedDate {
    // A train has a date of its own only while it runs on the day asked; the server sends an
    // empty shed_date otherwise.
    public static boolean isPresent(String shedDate) {
        return shedDate != null && !shedDate.isEmpty();
    }
}
