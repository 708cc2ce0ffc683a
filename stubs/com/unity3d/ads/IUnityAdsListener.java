// Stand-in for Unity Ads' listener type (not served here): the code's listener implements no method of it.
package com.unity3d.ads;

public interface IUnityAdsListener {
}
