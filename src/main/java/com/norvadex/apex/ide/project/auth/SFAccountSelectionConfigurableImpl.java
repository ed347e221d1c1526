package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the selected account per project.
 */
public class SFAccountSelectionConfigurableImpl extends SFAccountSelectionConfigurableBase {
    private final Project myProject;

    public SFAccountSelectionConfigurableImpl(Project project) {
        this.myProject = project;
    }

    @NotNull
    @Override
    protected SFAccount getStoredAccount() {
        return getStoredAccount(myProject);
    }

    /**
     * Static so callers with only a Project can read the account without building the panel; the
     * base-class isModified compares this result by reference, so the service should hand back the
     * same SFAccount instance it stores.
     */
    public static SFAccount getStoredAccount(@NotNull Project project) {
        return getCredentialsService(project).getAccount();
    }

    @Override
    protected void setStoredAccount(@NotNull SFAccount account) {
        setStoredAccount(myProject, account);
    }

    /**
     * Writes straight through the project's credentials service; apply() reaches here with
     * SFAccount.NO_ACCOUNT when nothing is selected.
     */
    public static void setStoredAccount(@NotNull Project project, @NotNull SFAccount account) {
        getCredentialsService(project).setAccount(account);
    }

    /**
     * Retrieves the credentials service instance responsible for managing Salesforce credentials for the given project.
     *
     * @param project the project for which the credentials service is being fetched, must not be null
     * @return the instance of {@link SFCredentialsServiceImpl} for the specified project
     */
    @NotNull
    private static SFCredentialsServiceImpl getCredentialsService(@NotNull Project project) {
        return SFCredentialsService.getImplInstance(project);
    }
}
