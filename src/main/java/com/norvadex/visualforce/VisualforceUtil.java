/*
 * Static helpers for Visualforce page and component files: they reach the template-language XML
 * tree behind a file's view provider, sort tags into Visualforce or plain HTML, pick the Apex
 * constructor a controller or extension class would be built with, and wrap completion lookup
 * elements with a priority and a matching grayed rendering. A file counts as Visualforce only when
 * its component type is an Apex page or Apex component, and the tag check builds on that test. The
 * methods keep no state; each call reads only its arguments and the IDE services it asks for.
 */
package com.norvadex.visualforce;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.codeInsight.lookup.impl.LookupCellRenderer;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.impl.schema.AnyXmlElementDescriptor;
import com.intellij.xml.util.HtmlUtil;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.visualforce.completion.CompletionPriority;
import com.norvadex.visualforce.expression.VisualforceLanguage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceUtil {

    @Nullable
    public static ASTNode getAttributeNameNode(XmlAttribute attribute) {
        // The node is checked before the name finder runs, so an attribute without an AST node
        // yields null instead of failing.
        final ASTNode attributeNode = attribute.getNode();
        return attributeNode != null ? XmlChildRole.ATTRIBUTE_NAME_FINDER.findChild(attributeNode) : null;
    }

    public static boolean isInsideVisualforce(@NotNull PsiElement element) {
        return isVisualforceFile(element.getContainingFile());
    }

    @Nullable
    public static XmlTag getRootOfTemplateLangPsiFile(@NotNull PsiFile psiFile) {
        // Goes through the PsiFile overload, so the template language is always the one
        // VisualforceLanguage reports; getRootTag is only called on a non-null XML tree.
        final XmlFile psiXmlFile = getTemplateLangPsiTree(psiFile);
        return psiXmlFile != null ? psiXmlFile.getRootTag() : null;
    }

    @Nullable
    public static XmlTag getRootTag(@NotNull VirtualFile vFile, @NotNull Project project, @NotNull Language templateLang) {
        // Unlike getRootOfTemplateLangPsiFile, the caller chooses the template language here.
        final XmlFile psiXmlFile = getTemplateLangPsiTree(vFile, project, templateLang);
        return psiXmlFile != null ? psiXmlFile.getRootTag() : null;
    }

    @Nullable
    public static XmlFile getTemplateLangPsiTree(@NotNull VirtualFile vFile, @NotNull Project project) {
        return getTemplateLangPsiTree(vFile, project, VisualforceLanguage.getTemplateLang());
    }

    @Nullable
    public static XmlFile getTemplateLangPsiTree(@NotNull VirtualFile vFile, @NotNull Project project, @NotNull Language templateLang) {
        final PsiManager psiManager = PsiManager.getInstance(project);
        // Each step may yield null: no view provider for the file, no tree for the language, or a
        // tree that tryCast rejects because it is not an XmlFile; any of these makes the method
        // return null.
        final FileViewProvider viewProvider = psiManager.findViewProvider(vFile);
        final PsiFile templatePsi = viewProvider != null ? viewProvider.getPsi(templateLang) : null;
        return ObjectUtils.tryCast(templatePsi, XmlFile.class);
    }

    @Nullable
    public static XmlFile getTemplateLangPsiTree(@NotNull PsiFile psiFile) {
        // Same lookup as the VirtualFile overload, but it starts from the file's own view provider
        // and always uses the Visualforce template language.
        return ObjectUtils.tryCast(psiFile.getViewProvider().getPsi(VisualforceLanguage.getTemplateLang()), XmlFile.class);
    }

    @NotNull
    public static String getLowerCasedName(@NotNull String name) {
        return StringUtil.toLowerCase(name);
    }

    public static boolean isVisualforceTag(@Nullable XmlTag tag) {
        // All three conditions must hold, in this order: a non-null tag, a containing file that is
        // a page or component, and a prefix that VisualforceNamespace recognises; a prefixed tag
        // in any other kind of file is rejected.
        return
            tag != null &&
            isVisualforceFile(tag.getContainingFile()) &&
            VisualforceNamespace.get(tag.getNamespacePrefix()) != null;
    }

    public static boolean isHtmlTag(@Nullable XmlTag tag) {
        // Only unprefixed tags count, so a namespaced tag is never treated as HTML even if
        // HtmlUtil accepts it.
        return tag != null && HtmlUtil.isHtmlTag(tag) && tag.getNamespacePrefix().isEmpty();
    }

    public static boolean isVisualforceFile(@Nullable PsiFile candidate) {
        if (candidate == null) return false;
        
        // A null file returns false before this lookup; afterwards any component type other than
        // page or component, including a null result, also gives false.
        SFMetaComponentType componentType = SFMetaComponentType.get(candidate);

        return SFMetaComponentType.APEX_PAGE == componentType || SFMetaComponentType.APEX_COMPONENT == componentType;
    }

    /**
     * Attribute names on a page or component tag that name the Apex classes backing it: a custom
     * controller, a standard controller and extension classes.
     */
    public static final String CONTROLLER_ATTR_NAME = "controller";
    public static final String STD_CONTROLLER_ATTR_NAME = "standardController";
    public static final String EXTENSIONS_ATTR_NAME = "extensions";


    public static final String AUTO_PROPERTY_METHOD_PREFIX = "get";

    public static final String ATTRIBUTE_TAG_NAME = "attribute";


    /**
     * Returns true if the descriptor is missing or is an {@link AnyXmlElementDescriptor}.
     */
    public static boolean isAbstractDescriptor(@Nullable XmlElementDescriptor descriptor) {
        return descriptor == null || descriptor instanceof AnyXmlElementDescriptor;
    }


    /**
     * Creates xml tag by text. Assuming text contains an HTML tag
     *
     * @param project current project
     * @param text    the text to parse
     * @return xml tag created
     */
    @NotNull
    public static XmlTag createTagFromText(@NotNull final Project project, final String text) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        XmlTag tag = XmlElementFactory.getInstance(project).createTagFromText(text, HTMLLanguage.INSTANCE);
        return tag;
    }

    /**
     * Visualforce controller is an Apex class created based on a set of rules
     * The class accepts the list of a constructors of Apex class and try to
     * find the most compatible constructor for creation of the controller
     *
     * @param constructors list of constructors of the class that is marked with the controller attribute
     * @return constructor that will be used to create controller
     */
    @Nullable
    public static ApexPsiConstructorDeclaration findControllerConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
        // An empty list returns null at once; the search below would also find nothing, so this
        // only skips it.
        if (constructors.isEmpty()) {
            return null;
        }

        // Returns the first visible constructor with no parameters, in list order; for [private
        // Foo(), public Foo()] that is the second one, and for only public Foo(String s) the
        // result is null.
        return ContainerUtil.find(constructors, constructor -> constructor.getFormalParameters().isEmpty() && isVisible(constructor));
    }

    /**
     * Visualforce extensions is an Apex class created based on a set of rules.
     * The class accepts the list of a constructors of Apex class and try to
     * find the most compatible constructor for creation of the controller
     *
     * @param constructors list of constructors of the class that is marked with the extensions attribute
     * @return constructor that will be used to create controller
     */
    public static ApexPsiConstructorDeclaration findExtensionsConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
        if (constructors.isEmpty()) {
            return null;
        }

        return ContainerUtil.find(constructors, constructor -> {
            // Exactly one parameter is required, so Ext(StandardController c, Integer x) is
            // skipped.
            if (constructor.getFormalParameters().size() != 1) {
                return false;
            }
            ApexPsiParameter parameter = constructor.getFormalParameters().get(0);
            final String typeClassName = parameter.getTypeClassName();
            // The type name is compared case-insensitively against the qualified and the short
            // form, so both "apexpages.standardcontroller" and "StandardController" match, and a
            // parameter of any other type is rejected.
            if (StringUtil.equalsIgnoreCase("ApexPages.StandardController", typeClassName) ||
                    StringUtil.equalsIgnoreCase("StandardController", typeClassName)) {
                return isVisible(constructor);
            }
            return false;
        });
    }


    private static boolean isVisible(@NotNull ApexPsiConstructorDeclaration constructor) {
        // Visible means neither private nor protected; a constructor with any other modifier, or
        // with none, passes.
        return !constructor.hasModifier("private") && !constructor.hasModifier("protected");
    }


    @NotNull
    public static LookupElement createLookupElementWithPriority(LookupElement element, final CompletionPriority priority) {
        // The renderer is attached first and the priority wrapper goes outside it;
        // priority.getValue() decides ordering in the lookup list, while the renderer applies
        // graying from the same priority.
        final LookupElementRenderer<LookupElementDecorator<LookupElement>> lookupRender = createLookupElementRender(priority);
        return PrioritizedLookupElement.withPriority(
                LookupElementDecorator.withRenderer(element, lookupRender),
                priority.getValue());
    }

    @NotNull
    public static LookupElementRenderer<LookupElementDecorator<LookupElement>> createLookupElementRender(final CompletionPriority priority) {
        final LookupElementRenderer<LookupElementDecorator<LookupElement>> renderer = new LookupElementRenderer<LookupElementDecorator<LookupElement>>() {
            @Override
            public void renderElement(LookupElementDecorator<LookupElement> element, LookupElementPresentation presentation) {
                // The delegate renders first so that its text, tail and type survive; the lines
                // below only adjust colours on top of that.
                element.getDelegate().renderElement(presentation);
                if (priority.isGrayed()) {
                    presentation.setItemTextForeground(LookupCellRenderer.getGrayedForeground(false));
                }
                // The delegate's tail text is set again with the priority's grayed flag; when the
                // priority is not grayed, this and setTypeGrayed(false) remove any graying the
                // delegate applied.
                presentation.setTailText(presentation.getTailText(), priority.isGrayed());
                presentation.setTypeGrayed(priority.isGrayed());
            }
        };
        return renderer;
    }
}
