package com.myapp.Cute.Heart.Wallpapers;

/**
 * STAND-IN for the ad banner. The ad service is not part of this project and is not rebuilt:
 * this class only lets the screens ask for the banner, and it shows no ad.
 */
public final class BannerAd {
    private static final BannerAd instance = new BannerAd();

    private BannerAd() {
    }

    public static BannerAd getInstance() {
        return instance;
    }
}
