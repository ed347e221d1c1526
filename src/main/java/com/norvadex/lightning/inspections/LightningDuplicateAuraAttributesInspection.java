/*
 * Reuses the duplicated-attribute-name inspection for Lightning markup. It supplies the Lightning
 * XML dialect, so the base check applies in Lightning files, and names aura:attribute as the tag
 * the base inspection works with when looking for duplicated names.
 */
package com.norvadex.lightning.inspections;

import com.intellij.openapi.project.Project;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceDuplicatedAttributesNameInspection;

import org.jetbrains.annotations.NotNull;

public class LightningDuplicateAuraAttributesInspection extends VisualforceDuplicatedAttributesNameInspection {
    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @Override
    @NotNull
    protected String getAttributeTagName() {
        return "aura:attribute";
    }
}
