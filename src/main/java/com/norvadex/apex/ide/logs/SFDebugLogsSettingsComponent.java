/*
 * Project service that persists the log listening settings to the workspace file. The instance is
 * its own state: getState returns this, and loadState copies the loaded bean's properties onto it.
 * Each value is saved under the attribute name on its getter. Callers obtain it through
 * getInstance, which asks the service manager for the project's instance.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
        name = "SFDebugLogsSettingsComponent",
        storages = {
                @Storage(
                        StoragePathMacros.WORKSPACE_FILE
                )}
)
public class SFDebugLogsSettingsComponent implements PersistentStateComponent<SFDebugLogsSettingsComponent> {

    public static SFDebugLogsSettingsComponent getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SFDebugLogsSettingsComponent.class);
    }

    // Held in seconds, as an Integer to match the getter and setter used by the settings page.
    private Integer myListeningSuspendDelayInSeconds = 120 * 10; // 20 minutes
    private boolean myShowLogRowDetails = true;
    private boolean myShowStatusDetails = true;

    @Attribute("listeningSuspendDelayInSeconds")
    public Integer getListeningSuspendDelayInSeconds() {
        return myListeningSuspendDelayInSeconds;
    }

    public void setListeningSuspendDelayInSeconds(Integer listeningSuspendDelayInSeconds) {
        myListeningSuspendDelayInSeconds = listeningSuspendDelayInSeconds;
    }

    @Attribute("showLogRowDetails")
    public boolean isShowLogRowDetails() {
        return myShowLogRowDetails;
    }

    public void setShowLogRowDetails(boolean showLogRowDetails) {
        this.myShowLogRowDetails = showLogRowDetails;
    }

    @Attribute("showStatusDetails")
    public boolean isShowStatusDetails() {
        return myShowStatusDetails;
    }

    public void setShowStatusDetails(boolean showStatusDetails) {
        this.myShowStatusDetails = showStatusDetails;
    }

    @Nullable
    @Override
    public SFDebugLogsSettingsComponent getState() {
        // Returning this means the serializer reads the live field values at save time.
        return this;
    }

    @Override
    public void loadState(SFDebugLogsSettingsComponent state) {
        // Copies property values from the deserialized instance, so this instance stays the
        // registered service.
        XmlSerializerUtil.copyBean(state, this);
    }

}
