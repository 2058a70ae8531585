package com.torlavio.sdk.gg;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.platform.MARPlatform;

/**
 * The game's ad calls, handed to the channel's AdCtrl. The hidden video is the interstitial video.
 */
public class MARGgPlatform {
    private static MARGgPlatform instance;
    // until the channel hands over its controller, no ad is there
    private AdCtrl adCtrl = new AdCtrl();

    public static MARGgPlatform getInstance() {
        if (instance == null) {
            instance = new MARGgPlatform();
        }
        return instance;
    }

    public void setAdCtrl(AdCtrl ctrl) { this.adCtrl = ctrl; }
    public boolean getVideoFlag() { return adCtrl.getVideoFlag(); }
    public void showVideo() { adCtrl.showVideo(); }
    public boolean getHiddenVideoFlag() { return adCtrl.getIntersVideoFlag(); }
    public void showHiddenVideo() { adCtrl.showIntersVideo(); }
    public boolean getIntersFlag() { return adCtrl.getIntersFlag() || adCtrl.getNativeIntersFlag(); }
    public void showInters() { adCtrl.showInters(); }
    public boolean getNativeLucencyFlag() { return adCtrl.getNativeLucencyFlag(); }
    public void showNativeLucency(double x, double y) { adCtrl.showNativeLucency(x, y); }
    public void hideNativeLucency() { adCtrl.hideNativeLucency(); }
    public boolean getBigNativeFlag() { return adCtrl.getNativeBigFlag(); }
    public void showBigNative() { adCtrl.showNativeBig(); }
    public void hideBigNative() { adCtrl.hideNativeBig(); }
    public boolean getFloatIconFlag() { return adCtrl.getFloatIconFlag(); }
    public void showFloatIcon(double x, double y) { adCtrl.showFloatIcon(x, y); }
    public void hideFloatIcon() { adCtrl.hideFloatIcon(); }
    public void showSplash() { adCtrl.showSplash(MARSDK.getInstance().getContext()); }
    public void showBanner(int pos) { adCtrl.showBanner(pos); }
    public void hideBanner() { adCtrl.hideBanner(); }
    public void setADGameEvens(AdEvent.AdType type, String value) { adCtrl.setGameEvent(type, value); }
    public boolean getCustomSwitch() { return MggControl.getInstance().getCustomSwitch(); }
    public void setUserProperty(String pro) { MARPlatform.getInstance().setUserProperty(pro); }
}
