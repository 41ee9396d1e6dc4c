// Stand-in for the ad SDK (com.google.ads): the request that AdView.loadAd takes; it asks for nothing.
package com.google.ads;

public class AdRequest {
}
