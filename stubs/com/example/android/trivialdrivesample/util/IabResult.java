package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing helper's result: a response code and its message. */
public final class IabResult {
    /** The response code: 0 is success. */
    public final int a;
    public final String message;

    public IabResult(int response, String message) {
        this.a = response;
        this.message = message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (" + a + ")";
    }
}
