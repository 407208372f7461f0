package com.nortevan.plugin;

/**
 * Holds the one plugin dispatcher that fans SDK events out to the analytics plugins.
 */
public class PluginManager {
    /**
     * volatile makes the double-checked creation in getInstance safe to publish.
     */
    private static volatile PluginManager INSTANCE;

    /**
     * Set once by GoatSDK.initApplication; null until then.
     */
    private CPluginIDispatcher cnPluginIDispatcher;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Callers must handle null until GoatSDK.initApplication has set the dispatcher.
     */
    public CPluginIDispatcher getCnPluginIDispatcher() {
        return cnPluginIDispatcher;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher cnPluginIDispatcher) {
        this.cnPluginIDispatcher = cnPluginIDispatcher;
    }
}
