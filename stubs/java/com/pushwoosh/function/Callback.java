/*
 * Stand-in for the Pushwoosh push library's Callback (see README).
 */
package com.pushwoosh.function;

public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
