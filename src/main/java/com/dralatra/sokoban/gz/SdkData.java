/*
 * Holds the Mobile Ads app and ad unit IDs and the three in-app product IDs; Pay builds product
 * IDs as "box" plus an index.
 */
package com.dralatra.sokoban.gz;

public class SdkData {
    public final static String AppID = "ca-app-pub-0000000000000000~0000000000";
    public final static String BannerID = "ca-app-pub-0000000000000000/1111111111";
    public final static String InterstitialID = "ca-app-pub-0000000000000000/2222222222";

    public final static String Item0PayID = "box0";
    public final static String Item1PayID = "box1";
    public final static String Item2PayID = "box2";
}
