/*
 * Specializes the Visualforce unknown-attribute inspection for Lightning markup by supplying the
 * Lightning dialect and message. It adds a fix that declares the missing attribute in the custom
 * component the tag refers to.
 */
package com.norvadex.lightning.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.lightning.managers.LightningCustomBundlesMetaManager;
import com.norvadex.lightning.quickfix.CreateAuraAttributeFromUsageFix;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.visualforce.TypeParser;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceUnknownAttributeInspection;

import org.jetbrains.annotations.NotNull;

public class LightningUnknownAttributeInspection extends VisualforceUnknownAttributeInspection {
    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @Override
    protected String getErrorMessage(String attributeName) {
        return ApexBundle.getText("unknown.lightning.tag.attribute", attributeName);
    }

    @NotNull
    @Override
    protected LocalQuickFix[] getQuickFixes(@NotNull XmlTag attributeOwner, @NotNull String attributeName) {
        // Names are split on a colon into a namespace and a type name.
        final TypeParser typeParser = new TypeParser(new String[]{":"});

        // A namespaced attribute such as aura:id gets no create-attribute fix.
        if (typeParser.hasNamespace(attributeName)) {
            return LocalQuickFix.EMPTY_ARRAY;
        }

        final String parentTagName = attributeOwner.getName();
        // The tag's type name is the bundle name: c:myCard gives myCard, and an unprefixed tag is
        // used as it is.
        final String bundleName = typeParser.hasNamespace(parentTagName) ? typeParser.getTypeName(parentTagName) : parentTagName;

        final Project project = attributeOwner.getProject();
        final LightningCustomBundlesMetaManager customComponentManager = LightningCustomBundlesMetaManager.getInstance(project);
        // Only a custom component found by that name can receive a new attribute; otherwise no fix
        // is offered.
        final MetaLightningComponent component = customComponentManager.findByNameOfType(bundleName, MetaLightningComponent.class);

        if (component == null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }

        // The attribute is re-read from the tag, and a missing one yields no fix.
        final XmlAttribute xmlAttribute = attributeOwner.getAttribute(attributeName);
        if (xmlAttribute == null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }

        final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
        // The fix gets the attribute, the component adapted through the meta adapter manager, the
        // attribute name and the attribute's value element, which may be null.
        return new LocalQuickFix[]{
                new CreateAuraAttributeFromUsageFix(xmlAttribute,
                        adapter.adoptLightningComponent(component),
                        attributeName, xmlAttribute.getValueElement())
        };
    }
}
