/*
 * Builds global value set metadata from the project's XML files. For each global value set file
 * that the short-names cache reports, getAllTypes reads the file as DOM and creates a
 * MetaGlobalValueSetImpl named after the file. It then fills in the value definitions through
 * mapValueDefinitions. Nothing is cached here, so every call rereads all such files.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.components.MetaGlobalValueSetImpl;
import com.norvadex.salesforce.impl.meta.components.MetaValueDefinitionItemImpl;
import com.norvadex.salesforce.impl.meta.managers.dom.GlobalValueSetDomRoot;
import com.norvadex.salesforce.impl.meta.managers.dom.ValueDefinitionItemDom;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class GlobalValueSetMetaManager extends NewRootMetaManager {
    /**
     * Built with the full manager that wraps it, and that manager in turn lists this service as
     * its only child.
     */
    public GlobalValueSetMetaManager(@NotNull FullGlobalValueSetMetaManager fullManager) {
        super(fullManager);
    }

    public static GlobalValueSetMetaManager getInstance(Project project) {
        return ServiceManager.getService(project, GlobalValueSetMetaManager.class);
    }

    @NotNull
    @Override
    public List<MetaApexType> getAllTypes() {
        List<MetaApexType> result = new ArrayList<>();
        Project project = getProject();
        DomManager domManager = DomManager.getDomManager(project);
        // The callback returns true to keep the iteration going, so every file is collected.
        ApexShortNamesCache.getInstance(project).processGlobalValueSets(psiFile -> {
            PsiFile file = psiFile;

            // Only the last extension is dropped, so "Colors.xml" gives the name "Colors".
            String name = FileUtilRt.getNameWithoutExtension(file.getName());

            MetaGlobalValueSetImpl impl = new MetaGlobalValueSetImpl(name);

            // The cast assumes each reported file is an XmlFile. The assert checks for a missing
            // DOM element only when assertions are enabled.
            DomFileElement<GlobalValueSetDomRoot> sObjectDomFile = domManager.getFileElement((XmlFile) file, GlobalValueSetDomRoot.class);
            assert sObjectDomFile != null;

            GlobalValueSetDomRoot domRoot = sObjectDomFile.getRootElement();

            impl.setValueDefinitions(mapValueDefinitions(domRoot.getValueSetDefinitions()));

            result.add(impl);

            return true;
        });

        return result;
    }

    @NotNull
    public static List<MetaValueDefinitionItem> mapValueDefinitions(@NotNull List<ValueDefinitionItemDom> domValueDefinitions) {
        // Maps the DOM items one to one and in order. A missing isDefault value becomes false,
        // while the label and full name pass through as read.
        return ContainerUtil.map(domValueDefinitions, def -> new MetaValueDefinitionItemImpl(def.getLabel().getValue(),
                Optional.ofNullable(def.isDefault().getValue()).orElse(false),
                def.getFullName().getValue()));
    }
}
