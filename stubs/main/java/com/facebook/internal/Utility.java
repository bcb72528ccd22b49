/*
 * Stand-in for the Facebook SDK 3 for Android (com.facebook), which is served only as an AAR that
 * talks to Facebook's servers: members that the app calls, working against a local sign-in and
 * an in-memory graph.
 */
package com.facebook.internal;

import java.util.Collection;

public final class Utility {

    /**
     * Null collections throw here, where the SDK's version counts a null or empty superset as
     * holding only a null or empty subset.
     */
    public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
        return superset.containsAll(subset);
    }
}
