/*
 * Adapts the Visualforce XML extension to Lightning markup: it uses the Lightning dialect, and it
 * treats a required attribute as present when a child aura:set tag supplies it.
 */
package com.norvadex.lightning;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.norvadex.visualforce.VisualforceXmlExtension;
import com.norvadex.visualforce.dialect.SFXmlDialect;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class LightningXmlExtension extends VisualforceXmlExtension {
    @Override
    @NotNull
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    /**
     * Checks only direct children. Example: a child aura:set with attribute=" Label " satisfies
     * name "label", because the value is trimmed and compared ignoring case. Children with no
     * attribute value are skipped.
     */
    public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String name) {
        XmlTag[] setTags = tag.getSubTags();
        return Arrays.stream(setTags)
                .filter(setTag -> setTag.getName().equals(LightningUtil.AURA_SET))
                .map(setTag -> setTag.getAttribute("attribute"))
                .filter(Objects::nonNull)
                .map(XmlAttribute::getValue)
                .filter(Objects::nonNull)
                .anyMatch(attributeName -> StringUtil.equalsIgnoreCase(name, attributeName.trim()));
    }
}
