/*
 * Applies the Visualforce singleton-tag inspection to Lightning markup by supplying the Lightning
 * XML dialect, resolved per project, and a Lightning-specific message from the resource bundle;
 * detection itself stays in the parent class.
 */
package com.norvadex.lightning.inspections;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexBundle;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceSingletonTagsInspection;

import org.jetbrains.annotations.NotNull;

public class LightningSingletonTagsInspection extends VisualforceSingletonTagsInspection {
    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @NotNull
    @Override
    protected String getErrorMessage() {
        return ApexBundle.getText("lighting.does.not.support.singleton.tags");
    }
}
