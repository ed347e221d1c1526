/*
 * Reuses the Visualforce wrong-static-resource-path inspection for Lightning markup, swapping in
 * the Lightning dialect and a Lightning archive resource path provider while the inherited code
 * does the checking.
 */
package com.norvadex.lightning.inspections;

import com.intellij.openapi.project.Project;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.lightning.providers.LightningArchiveResourcePathProvider;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceWrongStaticResourcePathInspection;
import com.norvadex.visualforce.providers.VisualForceArchiveResourcePathProvider;

import org.jetbrains.annotations.NotNull;

public class LightningWrongStaticResourcePathInspection extends VisualforceWrongStaticResourcePathInspection {

    @Override
    protected VisualForceArchiveResourcePathProvider getProvider() {
        // A new provider is created on each call rather than shared.
        return new LightningArchiveResourcePathProvider();
    }

    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }
}
