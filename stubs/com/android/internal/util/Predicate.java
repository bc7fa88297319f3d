// Stand-in for the hidden Android predicate (com.android.internal.util.Predicate), which android-all 15
// no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
