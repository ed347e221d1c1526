/*
 * Builds and caches the custom content of one sObject from the project's sources. getCustomContent
 * keeps one cached result on the owner's data holder and rebuilds it after any PSI modification.
 * The build looks for the owner's matching '.object' XML file through the builder. A match fills
 * the content from that file's DOM root; no match, or an ambiguous one, fills only child
 * relationships. In both cases the owner's meta manager is attached at the end.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.norvadex.salesforce.impl.meta.MetaSObjectContentImpl;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.SObjectCustomizationDelegate;
import com.norvadex.salesforce.impl.meta.managers.dom.SObjectDomRoot;
import com.norvadex.salesforce.meta.RootMetaManager;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SObjectCustomizationDelegateImpl implements SObjectCustomizationDelegate {
    private static final Logger LOG = Logger.getInstance(SObjectCustomizationDelegateImpl.class);

    private final Project myProject;
    private final MetaSObjectImpl myOwner;
    private final SObjectSourceManagerImpl myBuilder;

    public SObjectCustomizationDelegateImpl(final Project project, MetaSObjectImpl sObject,
                                            SObjectSourceManagerImpl builder) {
        myProject = project;
        myOwner = sObject;
        myBuilder = builder;
    }

    @Override
    public MetaSObjectContentImpl getCustomContent() {
        // Cached on the owner's data holder with PsiModificationTracker.MODIFICATION_COUNT as
        // dependency, so any PSI change in the project causes a rebuild on the next call.
        return CachedValuesManager.getManager(myProject).getCachedValue(myOwner.getDataHolder(), () -> CachedValueProvider.Result.create(createCustomContent(), PsiModificationTracker.MODIFICATION_COUNT));
    }

    private MetaSObjectContentImpl createCustomContent() {
        MetaSObjectContentImpl result = new MetaSObjectContentImpl(myOwner);
        // The cast assumes any matching source file is an XmlFile.
        XmlFile xmlFile = (XmlFile) findSObjectFile(myOwner);
        if (xmlFile == null) {
            // With no unique source file only child relationships are set up, keyed by the owner's
            // plain name.
            myBuilder.setupChildRelationships(result, myOwner.getName());
        } else {
            DomFileElement<SObjectDomRoot> domFile = DomManager.getDomManager(myProject).getFileElement(xmlFile, SObjectDomRoot.class);
            // The asserts here and below run only when Java assertions are enabled.
            assert domFile != null;
            // The name comes from the file rather than the owner, so it keeps the file's own
            // casing: a file "Account__c.object" gives "Account__c".
            String sObjectValidName = FileUtil.getNameWithoutExtension(xmlFile.getName());
            myBuilder.setupContent(result, domFile.getRootElement(), sObjectValidName);
        }

        RootMetaManager metaManager = myOwner.getMetaManager();
        assert metaManager != null;
        result.setManager(metaManager);

        return result;
    }

    @Nullable
    private PsiFile findSObjectFile(@NotNull MetaSObjectImpl relativeMeta) {
        // Collects every source file whose name without extension equals the owner's name,
        // ignoring case. A managed owner is matched by its prefixed name, any other owner by its
        // plain name.
        Collection<PsiFile> result = new java.util.ArrayList<>();
        CommonProcessors.CollectProcessor<PsiFile> processor = new CommonProcessors.CollectProcessor<PsiFile>(result) {
            @Override
            protected boolean accept(PsiFile file) {
                return StringUtil.equalsIgnoreCase(FileUtil.getNameWithoutExtension(file.getName()), relativeMeta.isManaged() ? relativeMeta.getNameWithPrefix() : relativeMeta.getName());
            }
        };
        myBuilder.processSourceSObjects(processor);
        // Two or more matches are logged with their file names and give null, as do zero matches
        // through getFirstItem. Only exactly one match yields a file.
        if (result.size() > 1) {
            StringBuilder buff = new StringBuilder();
            buff.append("Only one relative '.object' XML file is expected, but got:\n");
            result.forEach((file) -> {
                buff.append(file.getName()).append("\n");
            });
            LOG.error(buff.toString());
            return null;
        } else {
            return ContainerUtil.getFirstItem(result);
        }
    }
}
