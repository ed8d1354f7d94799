// Stand-in for the VelroNor ad SDK (com.velronor.manager.AdxServiceManager): starts and stops the SDK's
// background services. Ads are not rebuilt here, so there is no work to run; it only keeps the state.
package com.velronor.manager;

public class AdxServiceManager {
    private static final AdxServiceManager instance = new AdxServiceManager();
    private volatile boolean running;

    public static AdxServiceManager getInstance() {
        return instance;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
