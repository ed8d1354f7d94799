// Stand-in for the VelroNor ad SDK (com.velronor.manager.AdxTaskManager): starts and stops the SDK's
// background task queue. Ads are not rebuilt here, so there is no work to start or stop.
package com.velronor.manager;

public class AdxTaskManager {
    private static final AdxTaskManager instance = new AdxTaskManager();

    public static AdxTaskManager getInstance() {
        return instance;
    }

    public void start() {
    }

    public void stop() {
    }
}
