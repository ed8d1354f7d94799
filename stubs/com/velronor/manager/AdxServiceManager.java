// Stand-in for the VelroNor ad SDK (com.velronor.manager.AdxServiceManager): starts and stops the SDK's
// background services. Ads are not rebuilt here, so there is no work to start or stop.
package com.velronor.manager;

public class AdxServiceManager {
    private static final AdxServiceManager instance = new AdxServiceManager();

    public static AdxServiceManager getInstance() {
        return instance;
    }

    public void start() {
    }

    public void stop() {
    }
}
