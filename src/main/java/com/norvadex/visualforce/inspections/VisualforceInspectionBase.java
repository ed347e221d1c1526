/*
 * Shared base for Visualforce inspections. shouldInspect runs an inspection only on files that
 * getDialect accepts through isAvailable4file. Subclasses that override getDialect also change
 * which files are inspected.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ide.codeInsight.inspections.ApexBaseInspection;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;

import org.jetbrains.annotations.NotNull;

public abstract class VisualforceInspectionBase extends ApexBaseInspection {
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return VisualforceXmlDialect.INSTANCE;
    }

    @Override
    public boolean shouldInspect(PsiFile file) {
        return getDialect(file.getProject()).isAvailable4file(file);
    }
}
