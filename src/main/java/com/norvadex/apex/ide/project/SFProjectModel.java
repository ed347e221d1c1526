/*
 * Holds the settings chosen for one project: an account, an empty-project flag, a component set
 * and the metadata types marked unavailable. Both collections are created once in the constructor
 * and handed out directly, so callers fill them in place.
 */
package com.norvadex.apex.ide.project;

import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SFProjectModel {

    private SFAccount mySFAccount;
    private boolean myEmptyProject;
    private final SFComponentSetModel myComponentSet;
    private final Set<SFMetaComponentType> myUnavailableTypes;


    public SFProjectModel() {
        // Starts from the NO_ACCOUNT value rather than null, which keeps getAccount consistent
        // with its NotNull contract.
        mySFAccount = SFAccount.NO_ACCOUNT;
        myEmptyProject = false;
        myComponentSet = new SFComponentSetModel();
        myUnavailableTypes = new HashSet<>();
    }

    @NotNull
    public SFAccount getAccount() {
        return mySFAccount;
    }


    public void setAccount(@NotNull final SFAccount account) {
        this.mySFAccount = account;
    }


    public void setEmptyProject(final boolean emptyProject) {
        this.myEmptyProject = emptyProject;
    }


    public boolean isEmptyProject() {
        return myEmptyProject;
    }

    public SFComponentSetModel getComponentSet() {
        return myComponentSet;
    }

    /**
     * Adding to the returned set changes this model.
     */
    public Set<SFMetaComponentType> getNotAvailableTypes() {
        return myUnavailableTypes;
    }
}
