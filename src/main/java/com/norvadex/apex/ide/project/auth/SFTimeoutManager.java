/*
 * Holds one application-wide Salesforce timeout in seconds, persisted to sf-other.xml in the IDE
 * config directory; getState hands the instance itself to the persistence layer, and loadState
 * copies back only the timeout.
 */
package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.Nullable;

@State(
        name = "SFTimeout",
        storages = {@Storage(file = "$APP_CONFIG$/sf-other.xml")}
)
public class SFTimeoutManager implements PersistentStateComponent<SFTimeoutManager> {
    private static final int DEFAULT_TIMEOUT = 20;
    // Null means never set, in which case getTimeout reports DEFAULT_TIMEOUT and getTimeoutMSec
    // gives 20 * 1000 = 20000; the product stays within int only for timeouts up to 2147483
    // seconds.
    private Integer myTimeout;

    public SFTimeoutManager() {
    }

    public static SFTimeoutManager getInstance() {
        return ServiceManager.getService(SFTimeoutManager.class);
    }

    public int getTimeout() {
        return this.myTimeout == null ? DEFAULT_TIMEOUT : this.myTimeout;
    }

    public void setTimeout(int timeout) {
        this.myTimeout = timeout;
    }

    public int getTimeoutMSec() {
        return this.getTimeout() * 1000;
    }

    @Override
    @Nullable
    public SFTimeoutManager getState() {
        return this;
    }

    @Override
    public void loadState(SFTimeoutManager state) {
        this.myTimeout = state.myTimeout;
    }
}
