/*
 * Specializes the Visualforce unknown-tag inspection for Lightning markup and offers to create a
 * missing component bundle. A fix is offered only for tags in the c namespace or the org's own
 * namespace, and only when no project Lightning bundle already has the tag's type name.
 */
package com.norvadex.lightning.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateLightningBundleQuickFix;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.lightning.LightningNamespace;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.lightning.managers.FullLightningBundlesMetaManager;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceUnknownTagInspection;

import org.jetbrains.annotations.NotNull;

public class LightningUnknownTagInspection extends VisualforceUnknownTagInspection {
    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @NotNull
    @Override
    protected LocalQuickFix[] getQuickFixes(@NotNull Project project, @NotNull SFXmlDialect dialect, @NotNull String tag) {
        String tagNamespace = FullLightningBundlesMetaManager.COMPONENT_PARSER.getNamespaceName(tag);
        // The prefix comparison ignores case, so C:myWidget also qualifies, while tags of any
        // other namespace get no fix.
        if (!LightningNamespace.C.getNsPrefix().equalsIgnoreCase(tagNamespace) && !OrgNamespace.isNameEqualsTo(project, tagNamespace)) {
            return LocalQuickFix.EMPTY_ARRAY;
        }

        // For c:myWidget the type name is myWidget.
        final String tagName = FullLightningBundlesMetaManager.COMPONENT_PARSER.getTypeName(tag);

        // offer no fix when a project bundle with this name already exists
        final Ref<MetaApexType> type = Ref.create();
        // Ref holds the match because the callback cannot assign a local; names compare ignoring
        // case, and returning false stops the scan at the first match.
        ApexShortNamesCache.getInstance(project).processProjectLightningBundles((file, apexType) -> {
            if (tagName.equalsIgnoreCase(apexType.getName())) {
                type.set(apexType);
                return false;
            }
            return true;
        });
        if (type.get() != null) {
            return LocalQuickFix.EMPTY_ARRAY;
        }

        // The fix creates a new component bundle under the tag's type name.
        return new LocalQuickFix[]{new ApexCreateLightningBundleQuickFix(tagName, LightningBundlePartType.COMPONENT)};
    }
}
