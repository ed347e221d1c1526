/*
 * Rebuilds a module's SFComponentSetModel from the package.xml manifests at the roots of its
 * source folders. configureComponentSetByPackageXml takes the source folders of the module's first
 * content entry, clears the model's type-to-names map, then reads each folder's manifest through
 * findPackageXmlDom. For each listed type it either marks the type complete or sets its explicit
 * member names. Roots without a readable package.xml are skipped, and types for which
 * SFMetaComponentType.fromName returns null are ignored.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericValue;
import com.norvadex.apex.ide.deploy.dom.DomMemberType;
import com.norvadex.apex.ide.deploy.dom.DomPackage;
import com.norvadex.apex.ide.project.SFModuleComponentSetManager;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.Nullable;

public class SFComponentSetBuilder  {
    private final Module myModule;

    public SFComponentSetBuilder(Module module) {
        myModule = module;
    }

    public static boolean containsLoadAll(DomMemberType memberType) {
        // True when any member value is exactly "*"; a member with no value never matches, since
        // the literal is the receiver of equals.
        return memberType.getMembers().stream().anyMatch(v -> "*".equals(v.getValue()));
    }

    public void configureComponentSetByPackageXml() throws SFException {
        // Runs before the manager check, so a module without content entries throws SFException
        // even when no component set manager exists.
        SourceFolder[] sourceFolders = getSourceFolders();
        // Ensure modules's component set manage service is available
        SFModuleComponentSetManager componentSetManager = SFModuleComponentSetManager.getInstance(myModule);
        if (componentSetManager == null) {
            return;
        }
        SFComponentSetModel componentSet = componentSetManager.getModel();
        // The map is cleared before any folder is read, so an exception from a later source root
        // leaves it holding only the entries gathered so far.
        SFMetaType2NamesMap type2Names = componentSet.getType2Names();
        // populate the mapping with data
        type2Names.clear();

        for (SourceFolder sourceFolder : sourceFolders) {
            VirtualFile sourceRoot = sourceFolder.getFile();
            if (sourceRoot == null) {
                // A source folder whose directory cannot be resolved aborts the whole rebuild
                // rather than being skipped.
                throw new SFException("No virtual file associated with source root " + sourceFolder);
            }
            DomPackage packageXml = findPackageXmlDom(sourceRoot, myModule.getProject());

            if (packageXml == null) {
                continue;
            }
            for (DomMemberType next : packageXml.getTypes()) {
                // A "*" member marks the type complete even if names such as "Foo" are listed
                // beside it; otherwise member values are gathered into a set, so "Foo" listed
                // twice is stored once.
                String typeName = next.getName().getValue();
                SFMetaComponentType type = SFMetaComponentType.fromName(typeName);
                if (type == null) {
                    continue;
                }
                // load all surrogate
                if (containsLoadAll(next)) {
                    type2Names.addCompleteType(type);
                } else {
                    // realize set of names
                    type2Names.setNames(type, ContainerUtil.map2Set(next.getMembers(), GenericValue::getValue));
                }
            }
        }
    }

    private SourceFolder[] getSourceFolders() throws SFException {
        ModuleRootManager rootManager = ModuleRootManager.getInstance(myModule);
        // Only the first content entry is consulted; source folders of any further entries are
        // never read.
        ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(rootManager.getContentEntries()));
        if (contentEntry == null) {
            throw new SFException("Content entry not found");
        }
        return contentEntry.getSourceFolders();
    }

    @Nullable
    public static DomPackage findPackageXmlDom(VirtualFile sourceRoot, Project project) {
        // The manifest must sit directly in the source root; each check below returns null instead
        // of throwing when the file is missing, has no PSI, is not XML, or has no DomPackage root.
        VirtualFile vFile = sourceRoot.findFileByRelativePath("package.xml");
        if (vFile == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(vFile);
        if (psiFile == null) {
            return null;
        }
        XmlFile xmlFile = ObjectUtils.tryCast(psiFile, XmlFile.class);
        if (xmlFile == null) {
            return null;
        }

        DomFileElement<DomPackage> tPackageDomFileElement = DomManager.getDomManager(project).getFileElement((XmlFile) psiFile, DomPackage.class);
        if (tPackageDomFileElement == null) {
            return null;
        }
        return tPackageDomFileElement.getRootElement();
    }
}
