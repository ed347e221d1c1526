/*
 * Chooses the extra CSS files in scope for Lightning markup. A component always gets the bundled
 * SLDS stylesheet plus its bundle's own CSS file. An application gets SLDS only when its root tag
 * has extends="force:slds", otherwise a per-project empty CSS file, plus its bundle CSS. Any other
 * bundle part gets no files.
 */
package com.norvadex.css;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.resolve.CssInclusionContext;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.lightning.LightningUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningCssInclusionContext extends CssInclusionContext {
    private static final String SLDS_LTNG_STYLES = "slds-ltng-spring17.css";

    private static final String EXTENDS = "extends";
    private static final String FORCE_SLDS = "force:slds";

    private final VirtualFile myStylesFile;
    private final Map<Project, PsiFile> myProjectToEmptyCssFile = new HashMap<Project, PsiFile>();

    public LightningCssInclusionContext() throws IOException {
        // The stylesheet is loaded from the classpath root and kept as a VirtualFile for the
        // lifetime of this context.
        URL url = LightningCssInclusionContext.class.getResource("/slds-ltng-spring17.css");

        myStylesFile = VfsUtil.findFileByURL(url);
    }

    @NotNull
    @Override
    public PsiFile[] getContextFiles(@NotNull PsiFile current) {
        List<PsiFile> result = new ArrayList<PsiFile>();

        LightningBundlePartType type = LightningBundlePartType.get(current);
        if (LightningBundlePartType.COMPONENT == type) {
            // The SLDS PSI file is looked up through the current file's PsiManager each time.
            result.add(getSldsFile(current));
            // A bundle with no CSS part yields an empty Optional, so nothing is added.
            Optional.of(current).map(this::getBundlePartFileCss).ifPresent(result::add);
        } else if (LightningBundlePartType.APPLICATION == type) {
            // Exact, case-sensitive comparison; a non-XML file, a missing root tag or a missing
            // extends attribute all give false.
            boolean sldsAvailable = Optional.of(current)
                .map(file -> ObjectUtils.tryCast(file, XmlFile.class))
                .map(XmlFile::getRootTag)
                .map(tag -> tag.getAttribute(EXTENDS))
                .map(XmlAttribute::getValue)
                .map(FORCE_SLDS::equals).orElse(false);
            // Applications always get a first entry: either the SLDS file or the empty CSS file.
            result.add(sldsAvailable ? getSldsFile(current) : getOrCreateEmptyCssFile(current));
            Optional.of(current).map(this::getBundlePartFileCss).ifPresent(result::add);
        }

        // For part types other than component and application this is an empty array.
        return result.toArray(new PsiFile[ result.size() ]);
    }

    /**
     * One empty CSS file is cached per project; an entry is removed when its project is disposed.
     * The map is not synchronized.
     */
    private PsiFile getOrCreateEmptyCssFile(PsiFile current) {
        return myProjectToEmptyCssFile.computeIfAbsent(current.getProject(), project -> {
            Disposer.register(project, () -> myProjectToEmptyCssFile.remove(project));
            return PsiFileFactory.getInstance(project).createFileFromText(CSSLanguage.INSTANCE, "");
        });
    }

    @Nullable
    private PsiFile getBundlePartFileCss(PsiFile current) {
        // The original file is used so that a non-physical copy still finds the CSS part in the
        // real bundle directory.
        return Optional.of(current).map(PsiFile::getOriginalFile)
            .map(PsiFile::getContainingDirectory)
            .map(directory -> LightningUtil.findBundlePartFile(directory, LightningBundlePartType.CSS))
            .orElse(null);
    }

    private PsiFile getSldsFile(PsiFile current) {
        return current.getManager().findFile(myStylesFile);
    }
}
