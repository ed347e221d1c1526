/*
 * Defines a per-project service that fills a MetaSObjectImpl with members, with four flags
 * selecting fields, relationships, validations and defaults. getInstance returns the
 * implementation registered for the project with ServiceManager.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SObjectDefaultMembersProvider {
    public static SObjectDefaultMembersProvider getInstance(Project project) {
        return ServiceManager.getService(project, SObjectDefaultMembersProvider.class);
    }

    public abstract void setupSObject(@NotNull MetaSObjectImpl into, @Nullable String sObjectName, boolean addFields, boolean addRelationships, boolean addValidations, boolean addDefaults);
}
