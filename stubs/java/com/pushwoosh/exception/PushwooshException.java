/*
 * Stand-in for the Pushwoosh push library's base exception (see README).
 */
package com.pushwoosh.exception;

public class PushwooshException extends Exception {
    public PushwooshException(String message) {
        super(message);
    }
}
