/*
 * Supplies the "c" namespace by asking the project's dynamic components provider for the org's
 * components on each request. Each component is wrapped in a new element descriptor that points
 * back to this namespace descriptor. Tag lookup searches that freshly built list by local name.
 * There is no backing descriptor file or declaration.
 */
package com.norvadex.visualforce.tags;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;
import com.norvadex.salesforce.impl.meta.SFDynamicComponentsProvider;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.visualforce.VisualforceNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceCustomComponentsNSDescriptor implements XmlNSDescriptor {
    private final Project myProject;

    public VisualforceCustomComponentsNSDescriptor(@NotNull Project project) {
        myProject = project;
    }

    @Override public @Nullable XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
        final String localName = XmlUtil.findLocalNameByQualifiedName(tag.getName());
        // Returns null when the tag's prefix does not map to the C namespace. It also returns null
        // when the local name is empty, as with a bare "c:".
        if (VisualforceNamespace.C != VisualforceNamespace.get(tag.getNamespacePrefix()) || StringUtil.isEmpty(localName)) {
            return null;
        } else {
            // The document argument is not used by getRootElementsDescriptors, so null is passed.
            // The whole list is fetched and wrapped again on every lookup.
            final XmlElementDescriptor[] descriptors = getRootElementsDescriptors(null);
            // Ignores case and takes the first component whose name matches, so "c:MyWidget" finds
            // a component named "myWidget".
            return ContainerUtil.find(descriptors, it -> StringUtil.equalsIgnoreCase(localName, it.getName()));
        }
    }

    @Override public @NotNull XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument xmlDocument) {
        final SFDynamicComponentsProvider componentsProvider = SFDynamicComponentsProvider.getInstance(myProject);
        // Each wrapper receives this namespace descriptor, which it returns from getNSDescriptor.
        return ContainerUtil.map2Array(componentsProvider.getOrgComponents(), XmlElementDescriptor.class, (MetaDynamicComponent it) -> new VisualforceCustomComponentElementDescriptor(it, this, myProject));
    }

    @Override public String getName() {
        return VisualforceNamespace.C.getNsPrefix();
    }

    @Override public String getName(PsiElement context) {
        return getName();
    }

    @Override public PsiElement getDeclaration() {
        return null;
    }

    @Override public Object[] getDependences() {
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Override public @Nullable XmlFile getDescriptorFile() {
        return null;
    }

    @Override public void init(PsiElement element) {

    }
}
