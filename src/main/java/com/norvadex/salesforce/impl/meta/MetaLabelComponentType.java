/*
 * Supplies label components for Apex code from two sources. The first is the labels found in the
 * project through the short-names cache, adapted by the PSI adapter. The second is a fixed set of
 * site labels deserialized from a bundled XML resource. getScopes groups them into a "Site" scope,
 * built once and then reused, and an org scope. The org scope is named after the credentials
 * namespace prefix, rebuilt on each call, and left out when there is no prefix. getComponents
 * returns only the project labels, not the site labels.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.XmlSerializationException;
import com.intellij.util.xmlb.XmlSerializer;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaLabelComponentType extends MetaComponentTypeBase {
    public static final String SITE_LABELS_PATH = "/labels/site.xml";
    public static final String NAME = "Label";

    private static final String SITE = "Site";

    private final Project myProject;
    private MetaComponentScope mySiteScope;

    public MetaLabelComponentType(@NotNull Project project) {
        super(NAME, project, "System", ComponentUseScope.APEX);
        myProject = project;
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        return getOrgComponents();
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        // The site scope comes first. addAllNotNull drops the org scope when it is null, so the
        // list holds one or two scopes.
        return ContainerUtil.addAllNotNull(new ArrayList<>(), getSiteScope(), getOrgScope());
    }

    private @Nullable MetaComponentScope getOrgScope() {
        // Without a namespace prefix there is nothing to name the org scope after, so no org scope
        // is produced.
        String orgNamespacePrefix = SFCredentialsService.getInstance(myProject).getNamespacePrefix();
        if (orgNamespacePrefix == null) {
            return null;
        }

        MetaComponentScopeImpl orgScope = new MetaComponentScopeImpl(orgNamespacePrefix);
        orgScope.addComponents(getOrgComponents());
        return orgScope;
    }

    public @NotNull List<MetaComponent> getOrgComponents() {
        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter();
        List<PsiFile> processorResults = new ArrayList<>();
        CommonProcessors.CollectProcessor<PsiFile> processor = new CommonProcessors.CollectProcessor<>(processorResults);
        getShortNamesCache().processProjectLabels(processor);
        // Each collected label file is mapped through adoptLabels to a collection and the results
        // are flattened. One file can therefore yield several components, or none.
        return ContainerUtil.concat(processorResults, adapterManager::adoptLabels);
    }

    public @NotNull MetaComponentScope getSiteScope() {
        // Built on first use and stored in the field. Later calls return the same scope object, so
        // changes to the resource after that are not picked up.
        if (mySiteScope == null) {
            mySiteScope = createSiteScope();
        }
        return mySiteScope;
    }

    private @NotNull MetaComponentScope createSiteScope() {
        MetaComponentScopeImpl scope = new MetaComponentScopeImpl(SITE);
        scope.addComponents(readSiteLabels());
        return scope;
    }

    public @NotNull List<MetaComponent> readSiteLabels() {
        List<MetaComponent> result = new ArrayList<>();
        Document doc;
        try {
            doc = loadDocument();
        } catch (IOException | JDOMException e) {
            // I/O and parse failures are rethrown unchecked, so callers of readSiteLabels declare
            // no checked exceptions.
            throw new XmlSerializationException(e);
        }
        // Each direct child of the root element is treated as one label definition.
        List<Element> elements = doc.getRootElement().getChildren();
        for (Element e : elements) {
            // Children that the bean binding cannot turn into a component yield null and are
            // skipped.
            MetaComponentImpl component = (MetaComponentImpl) XmlSerializer.getBeanBinding(MetaComponentImpl.class).deserialize(null, e);
            if (component == null) {
                continue;
            }
            // Every site label gets the String instance type and the LABEL kind, and is bound to
            // the project's builtin meta manager.
            component.setInstanceTypeName("String");
            component.setKind(MetaComponent.Kind.LABEL);
            component.setManager(NewBuiltinMetaManager.getInstance(myProject));
            result.add(component);
        }
        return result;
    }

    private static @NotNull Document loadDocument() throws IOException, JDOMException {
        // The path starts with a slash, so it is resolved from the classpath root, not from this
        // class's package.
        URL url = MetaLabelComponentType.class.getResource(SITE_LABELS_PATH);
        return new Document().addContent(JDOMUtil.load(url.openStream()));
    }
}
