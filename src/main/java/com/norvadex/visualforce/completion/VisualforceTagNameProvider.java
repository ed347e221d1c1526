/*
 * Supplies tag name completions for files that the Visualforce dialect accepts. For the file's
 * root tag, the gathered list is replaced by the one root element the file type expects: page or
 * component. Elsewhere it offers HTML children of body and head when no prefix is typed. It then
 * removes entries that duplicate the local names of tags allowed under the nearest dialect parent.
 * Finally it adds those parent tags plus every dynamic descriptor from the project's holder,
 * keeping only those whose namespace prefix fits. Dialect, descriptor holder, roots namespace and
 * expected root name come from protected methods that subclasses can override.
 */
package com.norvadex.visualforce.completion;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.html.dtd.HtmlNSDescriptorImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.XmlTagNameProvider;
import com.intellij.xml.util.HtmlUtil;
import com.intellij.xml.util.XmlUtil;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;
import com.norvadex.visualforce.tags.VisualforceTagDescriptorHolder;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tag name completion for Visualforce files.
 * Suggests html tags suitable for body and head, plus the tags that are known to be supported
 * for the given vf context.
 */
public class VisualforceTagNameProvider implements XmlTagNameProvider {
    /**
     * Lookup priorities, where a higher value ranks an element earlier: the root suggestion comes
     * before plain HTML tags, which come before namespaced tags.
     */
    @SuppressWarnings("SameReturnValue")
    private interface TagPriority {
        double ROOT = 2.0d;
        double HTML = 1.0d;
        double VF = 0.0d;
    }
    /**
     * Names of the HTML elements whose allowed children form the unprefixed HTML suggestions.
     */
    private static final String BODY_DESCRIPTOR_NAME ="body";
    private static final String HEAD_DESCRIPTOR_NAME ="head";
    /**
     * Local names of the root element expected in a page file and in a component file.
     */
    private static final String PAGE_ROOT_NAME = "page";
    private static final String COMPONENT_ROOT_NAME = "component";

    /**
     * Returns the Visualforce dialect whatever the project; an overriding method may choose one
     * per project.
     */
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return VisualforceXmlDialect.INSTANCE;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public void addTagNameVariants(@NotNull List<LookupElement> elements, @NotNull XmlTag tag, @Nullable String prefix) {
        PsiFile containingFile = tag.getContainingFile();
        SFXmlDialect dialect = getDialect(tag.getProject());
        // Files outside the dialect are left untouched, so whatever is already in the list stays
        // as it is.
        if(!dialect.isAvailable4file(containingFile)){
            return;
        }
        // On the root tag, all previously gathered variants are dropped, leaving at most the
        // single expected root element.
        if(containingFile instanceof XmlFile && tag == ((XmlFile) containingFile).getRootTag()){
            elements.clear();
            addRootTagsVariants(tag, prefix, elements);
            return;
        }
        boolean emptyPrefix = StringUtil.isEmpty(prefix);
        // HTML tags carry no namespace prefix, so they are offered only while no prefix has been
        // typed.
        if (emptyPrefix) {
            for (XmlElementDescriptor descriptor : getSuitableHtmlTagDescriptors(tag)) {
                elements.add(createLookup(descriptor, null, TagPriority.HTML));
            }
        }
        XmlElementDescriptor[] fromParent = getParentTagDescriptors(tag, dialect);
        // Pruning runs before namespaced tags are added, so it can only remove items already in
        // the list, such as the HTML ones just added.
        for (XmlElementDescriptor descriptor : fromParent) {
            cleanupFromNonQualifiedDuplicateIfNeeded(descriptor, elements, emptyPrefix);
        }
        VisualforceTagDescriptorHolder descriptorHolder = getTagDescriptorHolder(tag.getProject());
        // Dynamic descriptors follow the parent's, so they are offered in any non-root position;
        // descriptors without a known prefix are skipped. The prefix match ignores case. With an
        // empty prefix the name is qualified, e.g. 'c:foo'; otherwise the lookup string is just
        // the local name.
        for (XmlElementDescriptor descriptor : ArrayUtil.mergeArrays(fromParent, descriptorHolder.getAllDynamicDescriptors())) {
            String nsPrefix = dialect.getNSPrefixFor(descriptor);
            boolean acceptableNS = emptyPrefix || StringUtil.equalsIgnoreCase(prefix, nsPrefix);
            if(nsPrefix !=null && acceptableNS){
                elements.add(createLookup(descriptor, emptyPrefix ? nsPrefix : null, TagPriority.VF));
            }
        }
    }

    /**
     * selectors from html/svg/mathml are not qualified and does not repeated in namespaces, but from SF sources they can be.
     * TODO - we should check exact same qualified (not just local name). Moreover we should check duplicate among exactly same namespace
     */
    private static void cleanupFromNonQualifiedDuplicateIfNeeded(
            @NotNull XmlElementDescriptor descriptor,
            @NotNull List<LookupElement> lookupItems,
            boolean emptyNamespace) {
        // Matching uses only the local name, compared case-sensitively with each lookup string.
        // Example: default name 'x:div' with an empty prefix keeps the first 'div' entry, because
        // div is an HTML block tag, and removes any later one. With a typed prefix, or a non-HTML
        // name, every 'div' entry is removed.
        String localName = XmlUtil.findLocalNameByQualifiedName(descriptor.getDefaultName());
        boolean oneShouldStay = emptyNamespace
                && (HtmlUtil.isHtmlBlockTag(localName)
                || HtmlUtil.isPossiblyInlineTag(localName)
                || HtmlUtil.isSingleHtmlTag(localName));
        boolean removeNext = !oneShouldStay;
        for (Iterator<LookupElement> iterator = lookupItems.iterator(); iterator.hasNext(); ) {
            LookupElement next = iterator.next();
            String lookupString = next.getLookupString();
            if(localName.equals(lookupString)) {
                // The first match flips the flag and survives; each later match falls through to
                // removal.
                if (!removeNext) {
                    removeNext = true;
                    continue;
                }
                iterator.remove();
            }
        }
    }

    /**
     * For root of page|component we should suggest only one that is actually expected. They are distinct at least that way
     */
    private void addRootTagsVariants(
            @NotNull XmlTag tag,
            @Nullable String prefix,
            @NotNull List<LookupElement> lookupItems) {
        // Files that are neither pages nor components get no root suggestion at all.
        String expectedRootName = getExpectedRootNameFor(tag.getContainingFile());
        if (expectedRootName == null) {
            return;
        }
        SFXmlDialectNamespace rootsNamespace = getRootsNamespace();
        VisualforceTagDescriptorHolder descriptorHolder = getTagDescriptorHolder(tag.getProject());
        // Without a namespace descriptor for the roots namespace there is nothing to look up, so
        // nothing is added.
        XmlNSDescriptor rootNSDescriptor = descriptorHolder.tryGetOrCreateNSDescriptorFor(rootsNamespace);
        if (rootNSDescriptor == null) {
            return;
        }
        XmlElementDescriptor[] apexNSRoots = rootNSDescriptor.getRootElementsDescriptors(PsiTreeUtil.getParentOfType(tag, XmlDocument.class));
        // Keeps only the root whose name equals the expected one, so a page file is offered 'page'
        // and a component file 'component'.
        XmlElementDescriptor rootDescriptor = ContainerUtil.find(apexNSRoots, descriptor -> expectedRootName.equals(descriptor.getName()));
        String rootNSPrefix = rootsNamespace.getNsPrefix();
        boolean emptyPrefix = StringUtil.isEmpty(prefix);
        // Here the prefix must equal the roots namespace prefix exactly, case included; any other
        // typed prefix yields no suggestion.
        if(rootDescriptor!=null && (emptyPrefix || rootNSPrefix.equals(prefix))){
            lookupItems.add(createLookup(rootDescriptor, emptyPrefix ? rootNSPrefix : null, TagPriority.ROOT));
        }
    }

    /**
     * builds a prioritized tag lookup, optionally qualified with the given namespace prefix
     */
    @NotNull
    private static LookupElement createLookup(@NotNull XmlElementDescriptor descriptor, @Nullable String nsPrefix, double priority) {
        // Worked example: default name 'ns:Foo' with nsPrefix 'c' gives 'c:foo', and with a null
        // nsPrefix gives 'foo'. A name without a colon is used whole as the local name.
        String localName = XmlUtil.findLocalNameByQualifiedName(descriptor.getDefaultName());
        String decapitalizedName = StringUtil.decapitalize(localName);
        String name = nsPrefix != null ? nsPrefix + ':' + decapitalizedName : decapitalizedName;

        LookupElementBuilder lookupElement =
                LookupElementBuilder.create(name)
                .withInsertHandler(ExtendedXmlTagInsertHandler.INSTANCE);

        return PrioritizedLookupElement.withPriority(lookupElement, priority);
    }

    @NotNull
    private static XmlElementDescriptor[] getParentTagDescriptors(@NotNull XmlTag tag, SFXmlDialect dialect) {
        // The dialect decides which ancestor counts as the parent. If there is none, or it has no
        // descriptor, an empty array means no parent-based pruning or suggestions.
        XmlTag vfNearestParentTag = dialect.findNearestParentTag(tag);
        XmlElementDescriptor vfNearestParentDescriptor = vfNearestParentTag!=null ? vfNearestParentTag.getDescriptor() : null;
        return vfNearestParentDescriptor != null ? vfNearestParentDescriptor.getElementsDescriptors(vfNearestParentTag)
                : XmlElementDescriptor.EMPTY_ARRAY;
    }

    /**
     * for current html spec we are partly interested about tags that can be placed in body and in head
     */
    @NotNull
    private static XmlElementDescriptor[] getSuitableHtmlTagDescriptors(@NotNull XmlTag tag) {
        Project project = tag.getProject();
        // Any missing piece (namespace file, document, body or head descriptor) yields an empty
        // array, so HTML suggestions are simply omitted.
        HtmlNSDescriptorImpl nsDescriptor = buildMockHtmlNSDescriptor(tag.getContainingFile(), project);
        if(nsDescriptor==null) {
            return XmlElementDescriptor.EMPTY_ARRAY;
        }
        XmlElementDescriptor[] rootElementsDescriptors =
                nsDescriptor.getRootElementsDescriptors(PsiTreeUtil.getParentOfType(tag, XmlDocument.class));
        XmlElementDescriptor bodyDescriptor = ContainerUtil.find(rootElementsDescriptors,
                descriptor -> BODY_DESCRIPTOR_NAME.equals(descriptor.getName()));
        XmlElementDescriptor headDescriptor = ContainerUtil.find(rootElementsDescriptors,
                descriptor -> HEAD_DESCRIPTOR_NAME.equals(descriptor.getName()));
        if (bodyDescriptor == null || headDescriptor == null) {
            return XmlElementDescriptor.EMPTY_ARRAY;
        }
        // Mock tags parsed from text give each descriptor a context for listing allowed children.
        // Body children come first, then head children, and entries found in both appear twice.
        XmlTag mockBodyTag = VisualforceUtil.createTagFromText(project, "<body>");
        XmlElementDescriptor[] completionsFromBody = bodyDescriptor.getElementsDescriptors(mockBodyTag);
        XmlTag mockHeadTag = VisualforceUtil.createTagFromText(project, "<head>");
        XmlElementDescriptor[] completionsFromHead = headDescriptor.getElementsDescriptors(mockHeadTag);
        return ArrayUtil.mergeArrays(completionsFromBody, completionsFromHead);
    }

    /**
     * builds the html namespace descriptor manually from the default html doctype
     */
    @Nullable
    private static HtmlNSDescriptorImpl buildMockHtmlNSDescriptor(@NotNull PsiFile containingFile,
                                                                  @NotNull Project project) {
        // Finds the namespace file for the project's default HTML doctype and wraps its document
        // metadata as an HTML namespace descriptor. It returns null when the file or its document
        // is absent.
        XmlFile found = XmlUtil.findNamespace(containingFile, ExternalResourceManagerEx.getInstanceEx().getDefaultHtmlDoctype(project));
        XmlDocument document = found != null ? found.getDocument() : null;
        return document != null ? new HtmlNSDescriptorImpl((XmlNSDescriptor)document.getMetaData()) : null;
    }

    @Nullable
    protected String getExpectedRootNameFor(@NotNull PsiFile containingFile) {
         // Maps the file's component type to the expected root name; any other type, or none,
         // gives null.
         SFMetaComponentType componentType = SFMetaComponentType.get(containingFile);
         if(SFMetaComponentType.APEX_PAGE == componentType) {
             return PAGE_ROOT_NAME;
         }
         if(SFMetaComponentType.APEX_COMPONENT == componentType) {
             return COMPONENT_ROOT_NAME;
         }
         return null;
    }

    /**
     * Overridable source of the descriptor holder; by default it is the project's Visualforce
     * instance.
     */
    protected VisualforceTagDescriptorHolder getTagDescriptorHolder(Project project) {
        return VisualforceTagDescriptorHolder.getVisualforceInstance(project);
    }

    /**
     * Namespace whose root elements and prefix are used for root-tag suggestions; by default it is
     * the apex namespace.
     */
    protected SFXmlDialectNamespace getRootsNamespace(){
        return VisualforceNamespace.APEX;
    }
}
