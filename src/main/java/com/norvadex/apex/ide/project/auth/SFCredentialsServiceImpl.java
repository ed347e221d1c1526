/*
 * Keeps, per project, the name of the selected Salesforce account and a set of additional account
 * names, and answers every credential query by looking that name up in SFAccountManager at call
 * time. Only names are held here; username, password, token, login URL and namespace prefix live
 * on the resolved SFAccount. The persistence layer calls getState to copy both fields into a fresh
 * SFCredentialsServiceState and loadState to copy them back, so the live set and the snapshot
 * never share one collection. Changing the account also queues a notification on the project
 * message bus topic SF_ACCOUNT_CHANGES.
 */
package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.apex.ide.codeInsight.hint.SFAccountListener;
import com.norvadex.apex.ide.codeInsight.hint.SFAccountTopics;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored in the project file for file-based projects, or in sf-acc.xml under the project config
 * directory for directory-based ones.
 */
@State(
        name = "SalesForce.credentials",
        storages = {
                @Storage(file = StoragePathMacros.PROJECT_FILE),
                @Storage(file = StoragePathMacros.PROJECT_CONFIG_DIR + "/sf-acc.xml", scheme = StorageScheme.DIRECTORY_BASED)
        })
public class SFCredentialsServiceImpl extends SFCredentialsService implements PersistentStateComponent<SFCredentialsServiceImpl.SFCredentialsServiceState> {
    private final Project myProject;
    // Only the name is kept, so an account that SFAccountManager can no longer find by this name
    // makes getAccount fall back to SFAccount.NO_ACCOUNT.
    private String myAccountName;
    private Set<String> myAdditionalAccounts = new HashSet<>();

    public SFCredentialsServiceImpl(Project project) {
        myProject = project;
    }

    @NotNull
    public SFAccount getAccount() {
        // A null or unknown name yields NO_ACCOUNT rather than null, which lets the credential
        // getters below call straight through without null checks.
        SFAccount found = SFAccountManager.getInstance().findByName(myAccountName);
        return found != null ? found : SFAccount.NO_ACCOUNT;
    }

    public void setAccount(@NotNull final SFAccount account) {
        // The listener call is queued, so it runs on a later turn of the event thread; when
        // setAccount is itself called on that thread, the name assignment below has already
        // happened by the time listeners call getAccount.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                WriteAction.run(() -> {
                    SFAccountListener publisher = SFCredentialsServiceImpl.this.myProject.getMessageBus().syncPublisher(SFAccountTopics.SF_ACCOUNT_CHANGES);
                    publisher.accountChanged();
                });

            }
        });
        this.myAccountName = account.getName();
    }

    @Override
    public String getUsername() {
        return this.getAccount().getUsername();
    }

    @Override
    public String getPassword() {
        return this.getAccount().getPassword();
    }

    @Override
    public String getToken() {
        return this.getAccount().getToken();
    }

    @Override
    public String getLoginUrl() {
        return this.getAccount().getLoginUrl();
    }

    @Override
    @Nullable
    public String getNamespacePrefix() {
        // An empty prefix is reported as null, so callers see a single value for "no prefix".
        return StringUtil.nullize(this.getAccount().getNamespacePrefix());
    }

    @Override
    public void setNamespacePrefix(String namespacePrefix) {
        // Writes to whichever account getAccount resolves at this moment; nothing in this
        // service's own persisted state records the prefix.
        this.getAccount().setNamespacePrefix(namespacePrefix);
    }

    public Set<String> getAdditionalAccounts() {
        // Returns the live set, so changes a caller makes to it are what the next getState
        // persists.
        return this.myAdditionalAccounts;
    }

    public void setAdditionalAccounts(Collection<String> additionalAccounts) {
        this.myAdditionalAccounts.clear();
        this.myAdditionalAccounts.addAll(additionalAccounts);
    }

    @Override
    @Nullable
    public SFCredentialsServiceImpl.SFCredentialsServiceState getState() {
        SFCredentialsServiceImpl.SFCredentialsServiceState result = new SFCredentialsServiceImpl.SFCredentialsServiceState();
        result.myAccountName = this.myAccountName;
        result.myAdditionalAccounts.addAll(this.myAdditionalAccounts);
        return result;
    }

    @Override
    public void loadState(SFCredentialsServiceImpl.SFCredentialsServiceState state) {
        this.myAccountName = state.myAccountName;
        this.myAdditionalAccounts.clear();
        this.myAdditionalAccounts.addAll(state.myAdditionalAccounts);
    }

    public static class SFCredentialsServiceState {
        @Tag("account")
        public String myAccountName;
        @Tag("additionalAccounts")
        @AbstractCollection(
                surroundWithTag = false,
                elementTag = "account"
        )
        public List<String> myAdditionalAccounts = new ArrayList<>();
    }
}
