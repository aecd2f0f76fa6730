/*
 * Reports an operation's outcome: result data on success, or an error message on failure.
 */
package com.garrodex.searchtopic.callback;

public interface Callback<T> {
    void succeed(T data);
    void failed(String error);
}
