/*
 * Marks a directory detected as Salesforce source, with no package prefix, and reports its root
 * type as SalesForce.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.ide.util.projectWizard.importSources.DetectedSourceRoot;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class SFSourceRoot extends DetectedSourceRoot {
    public SFSourceRoot(File directory) {
        super(directory, null);
    }

    @NotNull
    @Override
    public String getRootTypeName() {
        return "SalesForce";
    }
}
