package me.garrevo.cheshmakplussdk.advertise;

/**
 * Holds the single shared Chartboost session.
 */
public class ChartboostSession {
    public static ChartboostSession instance;

}
