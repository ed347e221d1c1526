/*
 * Supplies Visualforce expressions with implicit local variables declared by `var` attributes on
 * enclosing or earlier tags. For an unqualified reference in a Visualforce file, getMembers builds
 * a collector that finds the caret's position in the file's template-language XML tree. The
 * collector then gathers the enclosing HtmlTags, plus the preceding sibling tags of that position
 * and of each enclosing tag. For each of five tag names, it picks those tags' var attributes and
 * derives each variable's type from the tag's value attribute. Non-empty names are wrapped as
 * typed members that drive completion and quick documentation.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.AttributeTypeHelper;
import com.norvadex.visualforce.VisualforceUtil;

import icons.ApexGrammarIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceLocalVariableProvider extends BaseTypedElementImplicitMembersProvider {


    /**
     * The attribute name read on each of the five tag kinds handled in getMembers.
     */
    public static final String VAR_ATTR_NAME = "var";

    @Override
    protected boolean isAvailableFor(@NotNull PsiReference refUnderCaret,
                                     @Nullable ApexPsiTypeDeclaration qualifierType) {
        // A failed cast yields null, so any other reference kind makes this return false.
        ApexPsiEntityReference entityRef = ObjectUtils.tryCast(refUnderCaret, ApexPsiEntityReference.class);
        // Only references with no qualifier type are served; a qualified reference such as one
        // after a dot gets nothing from this provider.
        return qualifierType == null && entityRef != null &&
                VisualforceUtil.isVisualforceFile(entityRef.getContainingFile());
    }

    @Override
    @NotNull
    protected List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret,
                                                         @Nullable ApexPsiTypeDeclaration qualifierType) {
        PsiElement element = refUnderCaret.getElement();
        PsiFile containingFile = element.getContainingFile();
        // The collector's lists start empty, so collect must run before any processVarAttribute
        // call.
        AllAboveHtmlTagsCollector tagCollector = new AllAboveHtmlTagsCollector(containingFile, element);
        tagCollector.collect();

        List<PsiNamedElement> result = new ArrayList<>();
        // apex:variable is the only kind that also counts earlier sibling tags, and its computed
        // type is kept as is. The four iterating tags count only when they enclose the reference,
        // and their type passes through unboundIfTemplated. Results keep this order and are not
        // deduplicated.
        result.addAll(tagCollector.processVarAttribute("apex:variable", VAR_ATTR_NAME, false, true));
        result.addAll(tagCollector.processVarAttribute("apex:dataList", VAR_ATTR_NAME, true, false));
        result.addAll(tagCollector.processVarAttribute("apex:dataTable", VAR_ATTR_NAME, true, false));
        result.addAll(tagCollector.processVarAttribute("apex:repeat", VAR_ATTR_NAME, true, false));
        result.addAll(tagCollector.processVarAttribute("apex:pageBlockTable", VAR_ATTR_NAME, true, false));
        return result;
    }

    @Nullable
    protected static ImplicitMembersProvider.TypedMember wrapAttribute(@Nullable XmlAttribute attr,
                                                                       @NotNull MetaApexType type) {
        // Yields null when the attribute is null, has no value element, or has an empty value, so
        // var="" produces no member; callers filter these nulls out.
        return Optional.ofNullable(attr)
                .map(XmlAttribute::getValueElement)
                .filter(attrValue -> !StringUtil.isEmpty(attrValue.getValue()))
                .map(attrValue -> new XmlAttributeLocalVarWrapper(attr, attrValue, type))
                .orElse(null);
    }

    @NotNull
    protected static MetaApexType calculateType(@NotNull XmlTag tag, String attrName, @NotNull Project project) {
        // If the tag lacks the attribute or its value element, or the helper yields null, the
        // Optional is empty and the project's OBJECT type is used instead.
        return Optional.of(tag)
                .map(iteration -> iteration.getAttribute(attrName))
                .map(XmlAttribute::getValueElement)
                .map(value -> new AttributeTypeHelper(project).calculateMetaApexType(value))
                .orElse(NewPrimitiveMetaManager.getInstance(project).OBJECT());
    }

    // When the element sits inside an attribute of its enclosing tag, that tag is skipped.
    protected static HtmlTag getParentOutCurrentTag(@NotNull PsiElement element) {
        HtmlTag parent = PsiTreeUtil.getParentOfType(element, HtmlTag.class);
        if (parent == null) {
            return null;
        }
        // For a reference inside `<apex:repeat value="{!x}" var="r">`, the nearest tag is the
        // repeat itself and the attribute's parent equals it. The walk therefore starts at the
        // repeat's parent, so `r` is not offered inside its own tag's attributes.
        XmlAttribute elementAttr = PsiTreeUtil.getParentOfType(element, XmlAttribute.class);
        if (elementAttr != null && parent.equals(elementAttr.getParent())) {
            parent = PsiTreeUtil.getParentOfType(parent, HtmlTag.class);
        }
        return parent;
    }

    /**
     * The member's name is the attribute's value text, so var="row" gives a variable named row.
     */
    public static class XmlAttributeLocalVarWrapper extends ImplicitMembersProvider.XmlAttrBasedMember {
        private final XmlAttributeValue myAttrValue;

        private XmlAttributeLocalVarWrapper(@NotNull XmlAttribute attr, @NotNull XmlAttributeValue attrValue,
                                            @NotNull MetaApexType metaType) {
            super(attr, attrValue, metaType);
            this.myAttrValue = attrValue;
        }

        @Override
        @NotNull
        public String getName() {
            return myAttrValue.getValue();
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // Builds HTML for quick documentation, with the type turned into declaration links by
            // the Apex documentation provider.
            return "<b>Local variable: </b>" + getName() + "\n" +
                    "<b>Type : </b>" +
                    ApexDocumentationProvider.generateDeclarationHrefs(getTypeClassName());
        }

        @Override
        @Nullable
        public TextAttributesKey getTextAttributesKey() {
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // Completion shows the name with its type text and the variable icon, weighted by a
            // fixed priority.
            return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(getName())
                    .withTypeText(getTypeClassName())
                    .withIcon(ApexGrammarIcons.Variable_logo), 1502.0);
        }
    }

    /**
     * Holds the tags visible from one start element; collect fills both lists, and
     * processVarAttribute only reads them.
     */
    private static class AllAboveHtmlTagsCollector {
        /**
         * Enclosing tags, ordered from nearest outward.
         */
        private final List<HtmlTag> myAllAboveParentTags;
        /**
         * Preceding sibling tags of the start node and then of each enclosing tag, each run
         * ordered from nearest backward.
         */
        private final List<HtmlTag> myAllAboveSiblingTags;
        private final PsiFile myContainingFile;
        private final PsiElement myStartElement;
        private final Project myProject;

        private AllAboveHtmlTagsCollector(@NotNull PsiFile containingFile, @NotNull PsiElement startElement) {
            this.myContainingFile = containingFile;
            this.myStartElement = startElement;
            this.myProject = containingFile.getProject();

            this.myAllAboveParentTags = new ArrayList<>();
            this.myAllAboveSiblingTags = new ArrayList<>();
        }

        public void collect() {
            // Clearing first lets collect run again without duplicating tags.
            myAllAboveParentTags.clear();
            myAllAboveSiblingTags.clear();

            // The reference lives in a different tree from the markup, so the leaf at the same
            // text offset is looked up in the template XML tree. If there is no such tree or leaf,
            // both lists stay empty and getMembers returns an empty list.
            PsiElement startNode = Optional.of(myContainingFile)
                    .map(VisualforceUtil::getTemplateLangPsiTree)
                    .map(xmlFile -> SourceTreeToPsiMap.treeElementToPsi(
                            xmlFile.getNode().findLeafElementAt(myStartElement.getTextOffset())))
                    .orElse(null);
            if (startNode == null) return;

            collectAllAboveHtmlTags(startNode);
        }

        public List<PsiNamedElement> processVarAttribute(@NotNull String tagName, @NotNull String attrName,
                                                         boolean primitiveType, boolean processSiblings) {
            Stream<Pair<XmlAttribute, MetaApexType>> aboveParent = processVarAttributeFor(myAllAboveParentTags,
                    tagName, attrName);
            Stream<Pair<XmlAttribute, MetaApexType>> siblings = processVarAttributeFor(myAllAboveSiblingTags,
                    tagName, attrName);

            // Without processSiblings, only enclosing tags contribute; primitiveType decides
            // whether the value type is unbound first.
            return (processSiblings ? Stream.concat(aboveParent, siblings) : aboveParent)
                    .map(pair -> wrapAttribute(pair.getFirst(), primitiveType ?
                            AttributeTypeHelper.unboundIfTemplated(pair.getSecond()) : pair.getSecond()))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }

        private Stream<Pair<XmlAttribute, MetaApexType>> processVarAttributeFor(@NotNull List<HtmlTag> tags,
                                                                                 @NotNull String tagName,
                                                                                 @NotNull String attrName) {
            return tags.stream()
                    .filter(tag -> tagName.equals(tag.getName()))
                    .map(tag -> tag.getAttribute(attrName))
                    .filter(Objects::nonNull)
                    .map(attr -> Pair.create(attr, calculateType(attr.getParent(), "value", myProject)));
        }

        private void collectAllAboveHtmlTags(@NotNull PsiElement element) {
            HtmlTag parent = getParentOutCurrentTag(element);
            // Siblings of the start leaf itself cover tags that close before the reference at the
            // same level.
            myAllAboveSiblingTags.addAll(collectAllPrevSiblingsOfType(element, HtmlTag.class));
            while (parent != null) {
                myAllAboveParentTags.add(parent);
                myAllAboveSiblingTags.addAll(collectAllPrevSiblingsOfType(parent, HtmlTag.class));
                // The climb uses plain getParentOfType, so only the first step skips a tag whose
                // attribute holds the reference.
                parent = PsiTreeUtil.getParentOfType(parent, HtmlTag.class);
            }
        }

        private static <T extends PsiElement> List<T> collectAllPrevSiblingsOfType(@NotNull PsiElement element,
                                                                                   @NotNull Class<T> aClass) {
            List<T> result = new ArrayList<>();
            // Walking backward one HtmlTag at a time gives a nearest-first list; it is empty when
            // no earlier tag exists.
            T prevSibling = PsiTreeUtil.getPrevSiblingOfType(element, aClass);
            while (prevSibling != null) {
                result.add(prevSibling);
                prevSibling = PsiTreeUtil.getPrevSiblingOfType(prevSibling, aClass);
            }
            return result;
        }

    }
}
