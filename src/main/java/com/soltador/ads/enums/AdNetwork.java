package com.soltador.ads.enums;

/**
 * The ad networks this library knows; the MoPub and offline classes both implement SoltadorAds.
 */
public enum AdNetwork {
    MO_PUB, AD_MOB, EPOM, APP_O_DEAL
}
