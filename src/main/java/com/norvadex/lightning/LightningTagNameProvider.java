/*
 * Adapts the Visualforce tag name provider to Lightning. It supplies the Lightning dialect and
 * descriptor holder and takes root tags from the AURA namespace. The expected root tag comes from
 * the file's bundle part type.
 */
package com.norvadex.lightning;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.visualforce.completion.VisualforceTagNameProvider;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningTagNameProvider extends VisualforceTagNameProvider {

    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @Override
    protected LightningTagDescriptorHolder getTagDescriptorHolder(Project project) {
        return LightningTagDescriptorHolder.getLightningInstance(project);
    }

    @Nullable
    @Override
    protected String getExpectedRootNameFor(@NotNull PsiFile containingFile) {
        // A file with no recognised bundle part type yields null, meaning no expected root name
        // applies.
        return Optional.ofNullable(LightningXmlDialect.getLightningBundlePartType(containingFile))
                .map(LightningBundlePartType::getRootTag)
                .orElse(null);
    }

    @Override
    protected SFXmlDialectNamespace getRootsNamespace() {
        return LightningNamespace.AURA;
    }
}
