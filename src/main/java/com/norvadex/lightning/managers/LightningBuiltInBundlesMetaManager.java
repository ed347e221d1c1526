/*
 * Project-level registry of the Lightning types that ship with the platform. Construction first
 * walks the XML schema descriptor of every non-dynamic Lightning namespace and turns each named
 * schema element into a component type. It then loads interface, event and application types from
 * three bundled XML resources. Every type goes through the root manager's registerType.
 */
package com.norvadex.lightning.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.util.XmlUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.lightning.LightningNamespace;
import com.norvadex.lightning.LightningTagDescriptorHolder;
import com.norvadex.salesforce.client.impl.MetaTypesIO;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class LightningBuiltInBundlesMetaManager extends NewRootMetaManager {

    private static final String ELEMENT_TAG = "element";
    private static final String NAME_ATTRIBUTE = "name";

    public LightningBuiltInBundlesMetaManager(@NotNull NewFullMetaManager fullMetaManager) {
        super(fullMetaManager);
        registerComponents();

        doRegister("/builtin/sf.builtin.lightning.interfaces.xml");
        doRegister("/builtin/sf.builtin.lightning.events.xml");
        doRegister("/builtin/sf.builtin.lightning.applications.xml");
    }

    private void doRegister(String path) {
        // The leading slash makes the path absolute on the classpath of this class's loader, so
        // each file must be packaged under /builtin.
        final MetaTypesIO metaIO = new MetaTypesIO(LightningBuiltInBundlesMetaManager.class.getResource(path));
        final List<MetaApexTypeBase> types = metaIO.readTypes();
        for (MetaApexTypeBase type : types) {
            registerType(type);
        }
    }

    private void registerComponents() {
        final LightningTagDescriptorHolder tagDescriptorHolder = LightningTagDescriptorHolder.getLightningInstance(getProject());
        // Each step of the chain quietly drops the namespace when it yields null: no descriptor,
        // no declaration, a declaration that is not an XmlDocument, or a document without a root
        // tag.
        Arrays.stream(LightningNamespace.values())
                .filter(ns -> !ns.isDynamic())
                .forEach(ns -> Optional.of(ns)
                        .map(tagDescriptorHolder::tryGetOrCreateNSDescriptorFor)
                        .map(PsiMetaData::getDeclaration)
                        .map(decl -> ObjectUtils.tryCast(decl, XmlDocument.class))
                        .map(XmlDocument::getRootTag)
                        .ifPresent(this::registerElementsRecursively));
    }

    private void registerElementsRecursively(XmlTag rootTag) {
        final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());
        // The current tag is registered only when it is a named schema element and the adapter
        // returns a non-null type.
        Optional.of(rootTag)
                .filter(LightningBuiltInBundlesMetaManager::isElementTag)
                .map(adapter::adoptXmlTagToLightningComponent)
                .ifPresent(this::registerType);
        // Recursion continues into the children of every tag, element or not, so nested element
        // declarations are registered too.
        Arrays.stream(rootTag.getSubTags()).forEach(this::registerElementsRecursively);
    }

    private static boolean isElementTag(XmlTag tag) {

        // A tag qualifies when its local name is "element", it sits in the XML Schema namespace
        // and its schema-qualified name attribute is non-empty; a null value counts as empty.
        return tag.getLocalName().equals(ELEMENT_TAG)
                && XmlUtil.XML_SCHEMA_URI.equals(tag.getNamespace())
                && !StringUtil.isEmpty(getNameValue(tag));
    }

    public static LightningBuiltInBundlesMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, LightningBuiltInBundlesMetaManager.class);
    }

    public static String getNameValue(XmlTag tag) {
        return tag.getAttributeValue(NAME_ATTRIBUTE, XmlUtil.XML_SCHEMA_URI);
    }
}
