/*
 * Project-level service, reached through getInstance, for SObjects defined in source files. It
 * builds a MetaSObject from a PsiFile, creates customization delegates, and lists the source
 * SObjects that the $Setup type filters.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.List;

public abstract class SObjectSourceManager {

    public static SObjectSourceManager getInstance(Project project) {
        return ServiceManager.getService(project, SObjectSourceManager.class);
    }

    public abstract MetaSObject createMetaSObject(PsiFile psiFile);

    public abstract SObjectCustomizationDelegate createCustomizationDelegate(MetaSObjectImpl sObject);

    public abstract List<MetaSObject> getSObjectsFromSources();
}
