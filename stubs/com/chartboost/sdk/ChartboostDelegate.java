// Stand-in for Chartboost's delegate (not served here): the code's delegate overrides none of its methods.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
}
