// Stand-in for the Huawei ad service (HMS Ads), local and plain.
package com.huawei.hms.ads;

public class VideoConfiguration {
    public int autoPlayNetwork;
    public boolean startMuted = true;

    public static class Builder {
        private final VideoConfiguration config = new VideoConfiguration();

        public Builder setAutoPlayNetwork(int network) {
            config.autoPlayNetwork = network;
            return this;
        }

        public Builder setStartMuted(boolean muted) {
            config.startMuted = muted;
            return this;
        }

        public VideoConfiguration build() {
            return config;
        }
    }
}
