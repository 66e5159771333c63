/*
 * Wraps an IabResult in a checked exception. All four constructors end in the (IabResult,
 * Exception) one, which passes the result's message and the optional cause to Exception and keeps
 * the result for getResult.
 */
package com.pelnenex.util;

public class IabException extends Exception {
    IabResult mResult;


    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        this.mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
