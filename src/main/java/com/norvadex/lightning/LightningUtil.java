/*
 * Static helpers for Lightning bundle files in the IDE's PSI model. They classify a file by its
 * bundle part type, find sibling part files in a bundle directory, and create new parts through a
 * creation handler. The template-language lookups pass straight through to VisualforceUtil, and
 * one variant supplies the Lightning template language. The class holds no state beyond two
 * constant tag names, so its methods can be called in any order.
 */
package com.norvadex.lightning;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.actions.SFComponentParametersImpl;
import com.norvadex.apex.ide.actions.creationHandler.LightningCreationHandler;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.lightning.expression.LightningLanguage;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningUtil {

    public static final String AURA_ATTRIBUTE_TAG_NAME = "aura:attribute";
    public static final String AURA_SET = "aura:set";

    /**
     * True only when the containing file maps to a known part type that is either HTML-like or the
     * application part. A file with no recognised part type, or any other part type, returns
     * false.
     */
    public static boolean isInsideLightning(@NotNull PsiElement element) {
        LightningBundlePartType partType = LightningBundlePartType.get(element.getContainingFile());
        if (partType == null) return false;
        return partType.isHtml() || LightningBundlePartType.APPLICATION == partType;
    }

    @NotNull
    public static PsiFile getContainingFile(@NotNull PsiElement element) {
        // A non-physical copy of a file is swapped for the file it was made from, so callers get
        // the real file either way.
        final PsiFile containingFile = element.getContainingFile();
        return containingFile.isPhysical() ? containingFile : containingFile.getOriginalFile();
    }

    @Nullable
    public static XmlTag getRootOfTemplateLangPsiFile(@NotNull final PsiFile psiFile) {
        return VisualforceUtil.getRootOfTemplateLangPsiFile(psiFile);
    }
    /**
     * Passes the Lightning template language, so the tree built for the virtual file is the
     * Lightning markup tree.
     */
    @Nullable
    public static XmlFile getTemplateLangPsiTree(@NotNull VirtualFile vFile, @NotNull Project project) {
        return VisualforceUtil.getTemplateLangPsiTree(vFile, project, LightningLanguage.getTemplateLang());
    }
    @Nullable
    public static XmlFile getTemplateLangPsiTree(@NotNull final PsiFile psiFile) {
        return VisualforceUtil.getTemplateLangPsiTree(psiFile);
    }

    @Nullable
    public static ASTNode getAttributeNameNode(XmlAttribute attribute) {
        return VisualforceUtil.getAttributeNameNode(attribute);
    }

    /**
     * A directory counts as a bundle when its parent's name equals the Lightning bundle metadata
     * folder name. The candidate's own name and contents are never checked, and a null or
     * parentless directory returns false.
     */
    public static boolean isBundleDir(@Nullable PsiDirectory bundleDirCandidate){
        if (bundleDirCandidate == null) return false;

        PsiDirectory parentDir = bundleDirCandidate.getParent();
        return parentDir != null && SFMetaComponentType.LIGHTNING_BUNDLE.getFolder().equals(parentDir.getName());
    }

    @Nullable
    public static PsiFile findBundlePartFile(@NotNull PsiDirectory bundleDir,
                                             @NotNull LightningBundlePartType expectedPartType){
        // Returns the first file, in getFiles() order, whose part type equals the expected one, or
        // null if none matches. If several files match, the earliest one wins.
        return ContainerUtil.find(bundleDir.getFiles(), file -> {
            LightningBundlePartType actualPartType = LightningBundlePartType.get(file);
            return actualPartType != null && expectedPartType == actualPartType;
        });
    }

    @Nullable
    public static <T extends PsiFile> T findBundlePartFileOfType(@NotNull PsiDirectory bundleDir,
                                                                 @NotNull LightningBundlePartType expectedPartType,
                                                                 @NotNull Class<T> ofType){
        // tryCast yields null both when no part file is found and when the found file is not an
        // instance of ofType, so callers cannot tell these cases apart.
        return ObjectUtils.tryCast(findBundlePartFile(bundleDir, expectedPartType), ofType);
    }

    public static void createLightningPart(@NotNull LightningBundlePartType partType,
                                           @NotNull String name,
                                           @NotNull PsiDirectory targetDirectory,
                                           @Nullable String template){
        // The handler builds the component from the name and target directory. postProcess runs
        // only when the result is a PsiFile; a null or non-file result skips it without error.
        LightningCreationHandler creationHandler = new LightningCreationHandler(partType, template);
        SFComponentParametersImpl parameters = new SFComponentParametersImpl(name, targetDirectory, creationHandler);
        PsiFile primaryBundlePartFile = ObjectUtils.tryCast(creationHandler.createComponent(parameters), PsiFile.class);
        if (primaryBundlePartFile != null) {
            creationHandler.postProcess(primaryBundlePartFile);
        }
    }

    /**
     * Searches the file's siblings, including the file itself, for the bundle's main part. Returns
     * null for a directory, for a file with no parent, or when no sibling is a main part.
     */
    public static VirtualFile findMainLightningComponent(@NotNull VirtualFile componentFile){
        if(componentFile.isDirectory()){
            return null;
        }
        VirtualFile root = componentFile.getParent();
        if(root == null) return null;

        for(VirtualFile nextFile: root.getChildren()){
            String nextFileName = nextFile.getName();
            LightningBundlePartType bundlePartType = LightningBundlePartType.get(nextFileName);
            // Unrecognised names and meta XML files are skipped before the isMain check, so a meta
            // XML file whose name maps to a main part type is never returned.
            if(bundlePartType == null || MetaXmlHelper.isMetaXmlFileName(nextFileName)) continue;

            // The first main part in getChildren() order is returned.
            if(bundlePartType.isMain()) return nextFile;
        }
        return null;
    }
}
