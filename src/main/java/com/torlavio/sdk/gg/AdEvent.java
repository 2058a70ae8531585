package com.torlavio.sdk.gg;

/**
 * One ad event, handed to every IAdResult through MARSDK.onAdResult.
 */
public class AdEvent {
    public enum AdType {AdTypeSplash, AdTypeBanner, AdTypeInters, AdTypeVideo, AdTypeNativeBig, AdTypeFolatIcon, AdTypeLucency}

    public enum InstType {unknow, banner, splash, inters, intersVideo, video, nativeBanner, nativeInters, nativeBig,
        nativeLucency, nativeSplash, nativeTmpBanner, nativeTmpInters, nativeTmpBig, floatIcon}

    public enum LoadState {UNLOAD, LOADING, LOADED}

    public AdType type;
    public InstType instType = InstType.unknow;
    public String adId, error, adPlugName, adPlacementId, adSourceId, adNetworkName;
    public double ecpm;
    public String adCurrencyType;
    // the game's value for this ad type (setADGameEvens)
    public String customEvent;

    @Override
    public String toString() {
        return "AdEvent{type=" + type + ", instType=" + instType + ", adId=" + adId + ", error=" + error
                + ", adPlugName=" + adPlugName + ", adPlacementId=" + adPlacementId + ", adSourceId=" + adSourceId
                + ", adNetworkName=" + adNetworkName + ", ecpm=" + ecpm + ", adCurrencyType=" + adCurrencyType
                + ", customEvent=" + customEvent + "}";
    }
}
