/*
 * Keeps a per-project, in-memory list of generated history sobjects. One is created the first time
 * an sobject's history is requested and is reused afterwards. The history name comes from the
 * sobject's qualified name, and lookups compare names case-insensitively.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.apex.SObjectDefaultMembersProviderImpl;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class NewHistorySObjectManager {

    private final Project myProject;

    private Collection<MetaSObject> mySObjects = new ArrayList<>();

    @NotNull
    public static NewHistorySObjectManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, NewHistorySObjectManager.class);
    }

    public NewHistorySObjectManager(Project project) {
        myProject = project;
    }

    public synchronized String getOrCreateHistorySObjectFor(MetaSObjectImpl sObject) {
        String sobjectName = sObject.getQualifiedName();
        // A trailing "__c" is dropped before the suffix is added. For example, "Invoice__c"
        // becomes "Invoice__History" and "Account" becomes "Account__History".
        String historiesName = StringUtil.trimEnd(sobjectName, "__c") + "__History";

        // The match ignores case, so an entry named "invoice__history" is reused rather than
        // duplicated.
        MetaSObject result = findSObjectByName(historiesName);
        if (result != null) {
            return result.getQualifiedName();
        }

        // The new sobject copies the source's namespace prefix and managed flag, gets history
        // fields tied to the source name, and is attached to the full manager. It is added to the
        // list only after all of that is set.
        MetaSObjectImpl histories = new MetaSObjectImpl(historiesName, "SObject");
        histories.setNamespacePrefix(sObject.getNamespacePrefix());
        histories.setManaged(sObject.isManaged());
        SObjectDefaultMembersProviderImpl.appendHistoryFields(histories, sobjectName);
        histories.setManager(NewFullMetaManager.getInstance(myProject));
        mySObjects.add(histories);
        return histories.getQualifiedName();
    }

    /**
     * Linear scan that returns null when no name matches. Unlike creation, it is not synchronized.
     */
    public MetaSObject findSObjectByName(String name) {
        return ContainerUtil.find(mySObjects, given -> StringUtil.equalsIgnoreCase(name, given.getQualifiedName()));
    }

    /**
     * Returns the live list, not a copy.
     */
    public Collection<MetaSObject> getAllSObjects() {
        return mySObjects;
    }
}
