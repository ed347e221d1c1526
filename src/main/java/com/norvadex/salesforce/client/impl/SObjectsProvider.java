/*
 * Fetches SObject names from SFClientApi, caches them, and turns name lists into MetaSObject
 * descriptions through the partner API. Custom object names are fetched once and split by
 * namespace prefix into the organization's own names and managed-package names. Both lists are
 * filled together, so whichever getter runs first fills the cache for the other. The name caches
 * are never cleared, while the descriptions are requested again on every call.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Provides SObjects by parts
 */
public class SObjectsProvider {
    private SFClientApi myClientApi;
    /**
     * All SObject names, cached after the first successful fetch and never refreshed afterwards.
     */
    private List<String> mySObjectNames
            ;

    /**
     * Custom object names whose namespace prefix equals the org prefix; filled together with the
     * managed-package list.
     */
    private List<String> myOrganizationSObjectNames;

    private List<String> myManagedPackagesSObjectNames;

    public  SObjectsProvider(SFClientApi api){
        myClientApi = api;
    }

    @NotNull
    public List<String> getSObjectsNames() throws ConnectionException {
        // Lazy fetch; if the client returns null, the fetch is repeated on the next call.
        if(mySObjectNames==null){
            mySObjectNames = myClientApi.getSObjectsNames();
        }
        return mySObjectNames;
    }

    @NotNull
    public List<MetaSObject> getAllSObjects() throws SFException, ConnectionException {
        List<String> allNames = getSObjectsNames();
        // Only the names are cached; the descriptions are fetched again on every call.
        return myClientApi.getSObjectsByNamesViaPartnerApi(allNames);
    }

    public List<MetaSObject> getOrganizationSObjects(Project project) throws SFException, ConnectionException {
        return myClientApi.getSObjectsByNamesViaPartnerApi(getOrganizationSObjectsNames(project));
    }

    public List<MetaSObject> getManagedPackageSObjects(Project project) throws SFException, ConnectionException {
        return myClientApi.getSObjectsByNamesViaPartnerApi(getManagedPackageSObjectsNames(project));
    }

    public List<String> getManagedPackageSObjectsNames(Project project) throws SFException, ConnectionException {
        if(myManagedPackagesSObjectNames == null){
            // One retrieval fills both lists, so a later getOrganizationSObjectsNames makes no
            // further remote call.
            retrieveCustomObjectsNames(project);
        }
        return myManagedPackagesSObjectNames;
    }

    public List<String> getOrganizationSObjectsNames(Project project) throws SFException, ConnectionException {
        if(myOrganizationSObjectNames == null){
            retrieveCustomObjectsNames(project);
        }
        return myOrganizationSObjectNames;
    }

    private void retrieveCustomObjectsNames(Project project) throws SFException, ConnectionException {
        List<String> names = myClientApi.getCustomSObjectsNames();
        String organizationPrefix = myClientApi.retrieveAndStoreOrgNamespacePrefix();

        // Lists are assigned only after the remote calls; if a call throws, both stay null and the
        // next getter fetches again.
        myManagedPackagesSObjectNames = new ArrayList<String>();
        myOrganizationSObjectNames = new ArrayList<String>();

        for (String next : names) {
            String prefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(next);
            // The comparison ignores case, so a prefix that differs from the org prefix only in
            // letter case still counts as the organization's own.
            if(StringUtil.equalsIgnoreCase(organizationPrefix, prefix)){
                myOrganizationSObjectNames.add(next);
            }else{
                myManagedPackagesSObjectNames.add(next);
            }
        }
    }

    @NotNull
    public List<MetaSObject> getBuiltInSObjects() throws SFException, ConnectionException {
        // Built-in names are fetched on every call and are not cached.
        List<String> names = myClientApi.getBuiltInSObjectsNames();
        //filter out history object
        names = ContainerUtil.filter(names, new Condition<String>() {
            @Override
            public boolean value(String objectName) {
                return !StringUtil.endsWith(objectName, "__History");
            }
        });
        return myClientApi.getSObjectsByNamesViaPartnerApi(names);
    }
}
