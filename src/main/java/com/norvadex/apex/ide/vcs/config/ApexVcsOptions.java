/*
 * Stores the plugin's VCS switches as application-wide boolean properties in PropertiesComponent,
 * each under its own key with a fixed default. Each getter and setter passes the same default for
 * its key. This matters because setValue with a default drops the key when the value equals it, so
 * an entry is only stored for a non-default choice. Four switches default to true and rollback on
 * error defaults to false. The inner do-not-ask option maps the deletion warning dialog onto the
 * silent-removal switch.
 */
package com.norvadex.apex.ide.vcs.config;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.components.ServiceManager;
import com.norvadex.apex.ide.project.SFDoNotAskOption;

/**
 * Plugin options (configurable defaults) holder
 *
 */
public class ApexVcsOptions {
    private static final String CHECK_CONFLICTS_ON_DEPLOY = "sf.check.conflicts.on.deploy";
    private static final String CHECK_CONFLICTS_ON_RETRIEVE = "sf.check.conflicts.on.retrieve";
    private static final String REMOVE_SILENTLY_WHEN_DELETED_ON_SERVER =  "sf.remove.silently.when.deleted.on.server";
    private static final String ROLLBACK_ON_ERROR = "sf.rollback.on.error";
    private static final String ADDITIONAL_POST_DEPLOY_RETRIEVE = "sf.additional.post.deploy.retrieve";

    /**
     * Shared default for every switch except rollback on error, which reads and writes with its
     * negation, i.e. false.
     */
    private static final boolean CHECK_DEFAULT_VALUE = true;

    public static ApexVcsOptions getInstance() {
        return ServiceManager.getService(ApexVcsOptions.class);
    }

    /**
     * Looked up on each call rather than kept in a field, so every accessor reads the current
     * store.
     */
    private static PropertiesComponent getProperties() {
        return PropertiesComponent.getInstance();
    }

    public boolean isCheckConflictsOnDeploy() {
        return getProperties().getBoolean(CHECK_CONFLICTS_ON_DEPLOY, CHECK_DEFAULT_VALUE);
    }

    public void setCheckConflictsOnDeploy(boolean value) {
        getProperties().setValue(CHECK_CONFLICTS_ON_DEPLOY, value, CHECK_DEFAULT_VALUE);
    }

    public boolean isCheckConflictsOnRetrieve() {
        return getProperties().getBoolean(CHECK_CONFLICTS_ON_RETRIEVE, CHECK_DEFAULT_VALUE);
    }

    public void setCheckConflictsOnRetrieve(boolean value) {
        getProperties().setValue(CHECK_CONFLICTS_ON_RETRIEVE, value, CHECK_DEFAULT_VALUE);
    }

    public boolean isRemoveSilentlyWhenDeletedOnServer() {
        return getProperties().getBoolean(REMOVE_SILENTLY_WHEN_DELETED_ON_SERVER, CHECK_DEFAULT_VALUE);
    }

    public void setRemoveSilentlyWhenDeletedOnServer(boolean value) {
        getProperties().setValue(REMOVE_SILENTLY_WHEN_DELETED_ON_SERVER, value, CHECK_DEFAULT_VALUE);
    }

    public boolean isAdditionalPostDeployRetrieve() {
        return getProperties().getBoolean(ADDITIONAL_POST_DEPLOY_RETRIEVE, CHECK_DEFAULT_VALUE);
    }

    public void setAdditionalPostDeployRetrieve(boolean value) {
        getProperties().setValue(ADDITIONAL_POST_DEPLOY_RETRIEVE, value, CHECK_DEFAULT_VALUE);
    }

    public boolean isRollbackOnError() {
        return getProperties().getBoolean(ROLLBACK_ON_ERROR, !CHECK_DEFAULT_VALUE);
    }

    public void setRollbackOnError(boolean value) {
        // The default is the one isRollbackOnError reads with.
        getProperties().setValue(ROLLBACK_ON_ERROR, value, !CHECK_DEFAULT_VALUE);
    }

    /**
     * Each call builds a new option object, but it holds no state of its own; every instance reads
     * and writes the same silent-removal property.
     */
    public SFFilesDeletionDoNotAskOption getWarnOnFilesDeletionOption() {
        return new SFFilesDeletionDoNotAskOption();
    }

    /**
     * Inverts the silent-removal switch: the warning is shown exactly when files are not removed
     * silently. For example, setToBeShown(false, ...) turns silent removal on. The exit code is
     * ignored.
     */
    public class SFFilesDeletionDoNotAskOption extends SFDoNotAskOption {
        @Override
        public boolean isToBeShown() {
            return !ApexVcsOptions.this.isRemoveSilentlyWhenDeletedOnServer();
        }

        @Override
        public void setToBeShown(boolean toBeShown, int exitCode) {
            ApexVcsOptions.this.setRemoveSilentlyWhenDeletedOnServer(!toBeShown);
        }
    }
}
