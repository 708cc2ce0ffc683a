// Stand-in for Chartboost's errors (not served here): the reason a location could not be cached.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /**
         * The real enum has many more reasons than this one.
         */
        SESSION_NOT_STARTED
    }
}
