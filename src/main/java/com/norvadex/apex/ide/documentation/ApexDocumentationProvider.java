/*
 * Builds the quick-navigate and documentation text for Apex language elements as small HTML-like
 * fragments. getQuickNavigateInfo first lets implicit members supply their own text. Otherwise it
 * picks a case by element kind through an ApexPsiSwitch. Each case hands off to a generate method
 * that fills a StringBuilder through shared append helpers. generateDoc returns the same text,
 * while URL lookup, external fetching and link resolution go to ApexDocumentationUtil. Type names
 * pass through generateDeclarationHrefs, which wraps each name, generic parts included, in the
 * bundle's link template so it can be followed back through getDocumentationElementForLink.
 */
package com.norvadex.apex.ide.documentation;

import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.lang.documentation.CompositeDocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiAnnotationType;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiDynamicComponent;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.soql.psi.SoqlPsiAlias;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementing ExternalDocumentationProvider lets the IDE ask this provider for documentation URLs
 * and fetch their content, besides the locally built text.
 */
public final class ApexDocumentationProvider extends AbstractDocumentationProvider implements ExternalDocumentationProvider {
    /**
     * These keywords are written literally into the type signature line and are not taken from the
     * message bundle.
     */
    private static final String CLASS_KEYWORD = "class";
    private static final String INTERFACE_KEYWORD = "interface";
    private static final String ENUM_KEYWORD = "enum";
    private static final String EXTENDS_KEYWORD = "extends";
    private static final String IMPLEMENTS_KEYWORD = "implements";

    @Override
    public String getQuickNavigateInfo(final PsiElement element, final PsiElement originalElement) {
        // Implicit members carry their own prepared text, so they are answered here before the
        // kind switch is consulted.
        if (element instanceof ImplicitMembersProvider.Member) {
            return ((ImplicitMembersProvider.Member) element).getQuickDocInfo();
        }
        // Each overridden case builds the fragment for one element kind, and switchElement returns
        // the result of the case matching the element.
        return new ApexPsiSwitch<String>() {
            @Nullable
            @Override
            protected String caseTypedElement(ApexPsiTypedElement typedElement) {
                // These two typed-element subtypes get their own layouts; any other typed element
                // falls through to the parent switch's default handling.
                if (typedElement instanceof ApexPsiDynamicComponentAttribute) {
                    return generateAttributeInfo((ApexPsiDynamicComponentAttribute) typedElement);
                }
                if (typedElement instanceof ApexPsiLightningTagWithId) {
                    return generateLightningTagWithIdInfo((ApexPsiLightningTagWithId) typedElement);
                }
                return super.caseTypedElement(typedElement);
            }

            @Nullable
            @Override
            protected String caseTypeDeclaration(ApexPsiTypeDeclaration type) {
                // Order matters here: SObjects, annotation types and dynamic components are
                // checked before the general layout, which would otherwise render them as ordinary
                // class or interface declarations.
                if (type instanceof ApexPsiSObject) {
                    return "<b>SObject : </b>" + type.getName();
                }
                if (type instanceof LightMetaAsPsiAnnotationType) {
                    return "public @interface " + type.getName();
                }
                // tryCast yields null when the type is not a dynamic component, so the null check
                // doubles as the type test.
                final ApexPsiDynamicComponent dynamicComponent = ObjectUtils.tryCast(type, ApexPsiDynamicComponent.class);
                if (dynamicComponent != null) {
                    return generateDynamicComponentInfo(dynamicComponent);
                }
                return generateTypeDeclarationInfo(type);
            }

            @Nullable
            @Override
            protected String caseNamespace(ApexPsiNamespace namespace) {
                return "<b>Namespace: </b>" + generateDeclarationHrefs(namespace.getName());
            }

            @Nullable
            @Override
            protected String caseMethodDeclaration(ApexPsiMethodDeclaration methodDeclaration) {
                return generateMethodDeclarationInfo(methodDeclaration);
            }

            @Nullable
            @Override
            protected String caseConstructorDeclaration(ApexPsiConstructorDeclaration constructorDeclaration) {
                return generateConstructorDeclarationInfo(constructorDeclaration);
            }

            @Nullable
            @Override
            protected String caseSObjectField(ApexPsiSobjectField field) {
                final ApexPsiSObject owner = field.getOwner();
                final StringBuilder buff = new StringBuilder();
                // Relationship fields are a kind of SObject field, so the label is picked by
                // instanceof, giving for example "<b>Relationship : </b>" followed by the field
                // name.
                buff.append("<b>").append(field instanceof ApexPsiSObjectRelationship ? "Relationship" : "Field").append(" : </b>");
                buff.append(field.getName());

                // The owner and field-type lines are added only when those values are known, each
                // starting with a plain newline.
                if (owner != null) {
                    buff.append("\n<b>Owner : </b>").append(generateDeclarationHrefs(owner.getName()));
                }

                final String fieldType = field.getFieldType();
                if (fieldType != null) {
                    buff.append("\n<b>Field Type : </b>").append(generateDeclarationHrefs(fieldType));
                }
                return buff.toString();
            }

            @Nullable
            @Override
            protected String casePropertyDeclaration(ApexPsiPropertyDeclaration propertyDeclaration) {
                return generatePropertyDeclarationInfo(propertyDeclaration);
            }

            @Nullable
            @Override
            protected String caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
                return generateVariableInfo(varDeclarator);
            }

            @Nullable
            @Override
            protected String caseEnumLiteral(ApexPsiEnumLiteral enumLiteral) {
                return generateEnumLiteralInfo(enumLiteral);
            }

            @Nullable
            @Override
            protected String caseParameter(ApexPsiParameter parameter) {
                return generateParameterInfo(parameter);
            }

            @Nullable
            @Override
            protected String caseSoqlAlias(SoqlPsiAlias alias) {
                return ApexBundle.getText("ApexDocumentationProvider.alias",
                                          generateDeclarationHrefs(alias.getTypeClassName()),
                                          alias.getName());
            }

            @Nullable
            @Override
            protected String caseComponentType(ApexPsiComponentType componentType) {
                return generateComponentTypeInfo(componentType);
            }

            @Nullable
            @Override
            protected String caseComponentScope(ApexPsiComponentScope componentScope) {
                // The scope name is placed into the bold tag as it stands, without escaping or
                // linking.
                return String.format("Global Variable Scope: <b>%s</b>", componentScope.getName());
            }

            @Nullable
            @Override
            protected String caseComponent(ApexPsiComponent component) {
                return generateComponentInfo(component);
            }
        }.switchElement(element);
    }

    @NotNull
    private static String generateDynamicComponentInfo(@NotNull ApexPsiDynamicComponent dynamicComponent) {
        // A namespace line is written only when the component has a namespace with a non-empty
        // name; the component label always follows.
        StringBuilder buffer = new StringBuilder();
        final ApexPsiNamespace namespace = dynamicComponent.getNamespace();
        if (namespace != null) {
            final String namespaceName = namespace.getName();
            if (!namespaceName.isEmpty()) {
                buffer.append("<i>Namespace: </i>").append(generateDeclarationHrefs(namespaceName)).append("\n");
            }
        }
        buffer.append("Visualforce Component: <b>").append(dynamicComponent.getName()).append("</b>");
        return buffer.toString();
    }

    private static String generateTypeDeclarationInfo(ApexPsiTypeDeclaration type) {
        StringBuilder buffer = new StringBuilder();
        // The outer-class header appears only for inner types whose outer class resolves; a null
        // outer class silently skips it.
        if (type.isInner()) {
            final ApexPsiClassDeclaration outerClass = type.getOuterClass();
            if (outerClass != null) {
                appendTextAndNewLine(buffer,
                                     ApexBundle.getText("ApexDocumentationProvider.outer.class.header",
                                                        generateDeclarationHrefs(outerClass.getName())));
            }
        }
        final ApexPsiNamespace namespace = type.getNamespace();
        if (namespace != null) {
            appendTextAndNewLine(buffer,
                                 ApexBundle.getText("ApexDocumentationProvider.namespace.header",
                                                    generateDeclarationHrefs(namespace.getName())));
        }

        // Modifiers come first, and the keyword, name and clauses are each added with a leading
        // space only if something is already in the buffer, giving for example "public class" then
        // the bold name then "extends" and the linked superclass.
        appendModifierListInfo(buffer, type);
        if (type instanceof ApexPsiClassDeclaration) {
            appendSpaceAndText(buffer, CLASS_KEYWORD);
            appendDeclarationName(buffer, type);
            final ApexPsiClassDeclaration classDeclaration = (ApexPsiClassDeclaration) type;
            final ApexPsiClassDeclaration superClass = classDeclaration.getSuperClass();
            // The single superclass is wrapped in a list of zero or one items so the same clause
            // helper renders class and interface extends clauses.
            final List<ApexPsiClassDeclaration> supers = superClass != null
                                                         ? Collections.singletonList(superClass)
                                                         : Collections.<ApexPsiClassDeclaration>emptyList();
            appendExtendsClauseIfExist(buffer, supers);
            appendClauseInfo(buffer, IMPLEMENTS_KEYWORD, classDeclaration.getInterfaces());
        }
        else if (type instanceof ApexPsiInterfaceDeclaration) {
            appendSpaceAndText(buffer, INTERFACE_KEYWORD);
            appendDeclarationName(buffer, type);
            appendExtendsClauseIfExist(buffer, ((ApexPsiInterfaceDeclaration) type).getExtendedTypes());
        }
        else if (type instanceof ApexPsiEnumDeclaration) {
            appendSpaceAndText(buffer, ENUM_KEYWORD);
            appendDeclarationName(buffer, type);
        }
        else if (type instanceof ApexPsiLightningBundle) {
            // Lightning bundles contribute only their toString() text after any modifiers; no name
            // or clauses are added.
            appendSpaceAndText(buffer, type.toString());
        }
        return buffer.toString();
    }

    private static String generateVariableInfo(ApexPsiVariableDeclarator varDeclarator) {
        final StringBuilder buffer = new StringBuilder();
        final PsiElement parent = varDeclarator.getParent();
        // A declarator whose parent is not a typed element yields null, meaning no quick info is
        // shown for it.
        if (false == parent instanceof ApexPsiTypedElement) {
            return null;
        }

        final ApexPsiTypedElement typed = (ApexPsiTypedElement) parent;

        // Fields get the full member layout (owner line, modifiers, linked type); other typed
        // parents get just their modifiers, if they own any, and the linked type.
        if (typed instanceof ApexPsiFieldDeclaration) {
            appendMemberInfo(buffer, (ApexPsiFieldDeclaration) typed, typed.getTypeClassName());
        }
        else {
            if (parent instanceof ApexModifierListOwner) {
                appendModifierListInfo(buffer, (ApexModifierListOwner) parent);
            }
            appendSpaceAndText(buffer, generateDeclarationHrefs(typed.getTypeClassName()));
        }

        appendDeclarationName(buffer, varDeclarator.getName());
        final String expressionText = varDeclarator.getExpressionText();
        // The initializer is escaped and appended after " =", so a declaration of count with value
        // 5 ends in " = 5" after the bold name.
        if (expressionText != null) {
            appendExpressionInfo(buffer, escapeXml(varDeclarator.getExpressionText()));
        }
        return buffer.toString();
    }

    private static String generateMethodDeclarationInfo(ApexPsiMethodDeclaration methodDeclaration) {
        final StringBuilder buffer = new StringBuilder();
        appendMemberInfo(buffer, methodDeclaration, methodDeclaration.getTypeClassName());
        appendDeclarationName(buffer, methodDeclaration.getName());
        // The parameter list is appended with no space, so it sits directly after the name, and it
        // is escaped so angle brackets in parameter types are not read as markup.
        buffer.append(escapeXml(methodDeclaration.getParametersPresentableText()));
        return buffer.toString();
    }

    private static String generateConstructorDeclarationInfo(ApexPsiConstructorDeclaration constructor) {
        final StringBuilder buffer = new StringBuilder();
        appendOwnerInfo(buffer, constructor);
        appendModifierListInfo(buffer, constructor);
        appendSpaceAndText(buffer, constructor.getName());
        // Unlike methods, constructors get a space between the name and the escaped parameter
        // list, and show no return type.
        appendSpaceAndText(buffer, escapeXml(constructor.getParametersPresentableText()));
        return buffer.toString();
    }

    private static String generatePropertyDeclarationInfo(ApexPsiPropertyDeclaration propertyDeclaration) {
        final StringBuilder buffer = new StringBuilder();
        // The property header is written first; the chosen access text then follows it with no
        // separator and ends the line.
        appendSpaceAndText(buffer, ApexBundle.getText("ApexDocumentationProvider.property.header"));
        if (propertyDeclaration.readOnly()) {
            appendTextAndNewLine(buffer, ApexBundle.getText("ApexDocumentationProvider.readOnly.property"));
        }
        else if (propertyDeclaration.writeOnly()) {
            appendTextAndNewLine(buffer, ApexBundle.getText("ApexDocumentationProvider.writeOnly.property"));
        }
        else {
            appendTextAndNewLine(buffer, ApexBundle.getText("ApexDocumentationProvider.read.and.write.property"));
        }

        // The member layout starts with the owner line only if an owner exists, so the type may
        // begin directly on the line after the access text.
        appendMemberInfo(buffer, propertyDeclaration, propertyDeclaration.getTypeClassName());
        appendDeclarationName(buffer, propertyDeclaration.getName());
        return buffer.toString();
    }

    private static String generateAttributeInfo(ApexPsiDynamicComponentAttribute attribute) {
        final StringBuilder buffer = new StringBuilder();
        // The boolean from isRequired is formatted as the text true or false.
        appendTextAndNewLine(buffer, String.format("<i>Required :</i> %s", attribute.isRequired()));
        appendOwnerInfo(buffer, attribute);
        appendTextAndNewLine(buffer, String.format("<i>Type :</i> %s", generateDeclarationHrefs(attribute.getTypeClassName())));
        buffer.append(String.format("Attribute : <b>%s</b>", attribute.getName()));
        return buffer.toString();
    }

    private static String generateLightningTagWithIdInfo(ApexPsiLightningTagWithId tagWithId) {
        final StringBuilder buffer = new StringBuilder();
        // Only the tag's type name is shown, unlinked, followed by a newline.
        appendTextAndNewLine(buffer, String.format("<i>Tag :</i> %s", tagWithId.getTypeClassName()));
        return buffer.toString();
    }

    private static String generateComponentTypeInfo(ApexPsiComponentType componentType) {
        final StringBuilder buffer = new StringBuilder();
        buffer.append(String.format("%s: <b>%s</b>", componentType.getPresentableText(), componentType.getName()));
        final List<ApexPsiComponentScope> scopes = componentType.getScopes();
        // The scopes line is added only when the component type has at least one scope.
        if (!scopes.isEmpty()) {
            buffer.append("\n");
            appendScopesInfo(buffer, scopes);
        }
        return buffer.toString();
    }

    private static void appendScopesInfo(StringBuilder buffer, List<ApexPsiComponentScope> scopes) {
        buffer.append("<i>Scopes:</i>");
        // A comma goes before each scope but the first, and appendSpaceAndText adds the space,
        // giving "<i>Scopes:</i> a, b".
        for (int i = 0; i < scopes.size(); i++) {
            if (i != 0) buffer.append(",");
            appendSpaceAndText(buffer, generateDeclarationHrefs(scopes.get(i).getName()));
        }
    }

    private static String generateComponentInfo(ApexPsiComponent component) {
        final StringBuilder buffer = new StringBuilder();
        final String typeClassName = component.getTypeClassName();
        // The type line is skipped when the type name equals "ANY TYPE" in any letter case.
        if (!StringUtil.equalsIgnoreCase("ANY TYPE", typeClassName)) {
            appendTextAndNewLine(buffer, String.format("<i>Type: %s</i>", generateDeclarationHrefs(typeClassName)));
        }
        buffer.append(String.format("%s: <b>%s</b>", component.getPresentableText(), component.getName()));
        return buffer.toString();
    }

    @Override
    public String generateDoc(final PsiElement element, @Nullable final PsiElement originalElement) {
        // Full documentation is the same text as the quick-navigate popup.
        return getQuickNavigateInfo(element, originalElement);
    }

    @Nullable
    @Override
    public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
        // URL lookup for external docs is delegated to ApexDocumentationUtil with both elements.
        return ApexDocumentationUtil.getUrlsForPsiElement(element, originalElement);
    }

    @Nullable
    @Override
    public String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls) {
        return ApexDocumentationUtil.fetchExternalApexDoc(element, docUrls);
    }

    @Override
    public boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
        // Whether documentation exists is decided from the URLs this provider gives for the
        // element, through the platform's composite provider helper.
        return CompositeDocumentationProvider.hasUrlsFor(this, element, originalElement);
    }

    @Override
    public boolean canPromptToConfigureDocumentation(PsiElement element) {
        // Configuration is never offered, which is why promptToConfigureDocumentation does
        // nothing.
        return false;
    }

    @Override
    public void promptToConfigureDocumentation(PsiElement element) {
    }

    @Override
    public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        // Links produced by generateDeclarationHrefs come back here and are resolved to elements
        // in the manager's project.
        return ApexDocumentationUtil.getPsiElementByLink(psiManager.getProject(), link);
    }

    /**
     * A space goes before the type only when modifiers were written; the owner line ends in a
     * newline, and without this check appendSpaceAndText would start the type line with a stray
     * space.
     */
    private static void appendMemberInfo(StringBuilder buffer, ApexPsiMemberDeclaration member, String type) {
        appendOwnerInfo(buffer, member);
        final boolean hasModifiers = appendModifierListInfo(buffer, member);
        final String declarationHref = generateDeclarationHrefs(type);
        if (hasModifiers) {
            appendSpaceAndText(buffer, declarationHref);
        }
        else {
            buffer.append(declarationHref);
        }
    }

    /**
     * Parameters show only the linked type and the bold name, without owner or modifiers.
     */
    private static String generateParameterInfo(ApexPsiParameter parameter) {
        final StringBuilder buffer = new StringBuilder();
        appendSpaceAndText(buffer, generateDeclarationHrefs(parameter.getTypeClassName()));
        appendDeclarationName(buffer, parameter.getName());
        return buffer.toString();
    }

    /**
     * Enum literals show the owner line, the linked enum type and the name, then the ordinal on
     * its own line through the bundle text.
     */
    private static String generateEnumLiteralInfo(ApexPsiEnumLiteral enumLiteral) {
        final StringBuilder buffer = new StringBuilder();
        appendOwnerInfo(buffer, enumLiteral);
        buffer.append(generateDeclarationHrefs(enumLiteral.getTypeClassName()));
        appendSpaceAndText(buffer, enumLiteral.getName());
        buffer.append("\n");
        buffer.append(ApexBundle.getText("quick.doc.info.enum.ordinal", enumLiteral.getOrdinal()));
        return buffer.toString();
    }

    private static void appendExpressionInfo(StringBuilder buffer, String expressionText) {
        if (expressionText != null) {
            appendSpaceAndText(buffer, "=");
            appendSpaceAndText(buffer, expressionText);
        }
    }

    /**
     * Classes, interfaces and enums all use the class keyword from ApexCreateClassKind as the
     * owner kind; any other owner gets an empty kind, so a method of an interface is shown with
     * the class keyword too.
     */
    public static void appendOwnerInfo(StringBuilder buffer, ApexPsiMemberDeclaration member) {
        final ApexPsiTypeDeclaration owner = member.getOwner();
        if (owner != null) {
            final boolean classEnumOrInterface =
                    owner instanceof ApexPsiClassDeclaration || owner instanceof ApexPsiInterfaceDeclaration ||
                    owner instanceof ApexPsiEnumDeclaration;
            final String kind = classEnumOrInterface ? ApexCreateClassKind.CLASS.getKeyword() : "";
            final String ownerRef = generateDeclarationHrefs(owner.getName());
            appendTextAndNewLine(buffer, ApexBundle.getText("ApexDocumentationProvider.owner.header", kind, ownerRef));
        }
    }

    private static boolean appendModifierListInfo(StringBuilder buffer, ApexModifierListOwner modifierListOwner) {
        final String modifierListPresentableText = modifierListOwner.getModifierListPresentableText();
        // Null or empty modifier text counts as no modifiers; the return value lets callers choose
        // whether a space is needed before what follows.
        boolean hasModifiers = false == StringUtil.isEmpty(modifierListPresentableText);
        if (hasModifiers) {
            buffer.append(modifierListPresentableText);
        }
        return hasModifiers;
    }

    private static void appendDeclarationName(StringBuilder buffer, ApexPsiTypeDeclaration type) {
        final String declarationName = type.getName();
        // This overload escapes the type's name, while the String overload passes its argument to
        // the bundle template unescaped.
        appendDeclarationName(buffer, escapeXml(declarationName));
    }

    private static void appendDeclarationName(StringBuilder buffer, String declarationName) {
        appendSpaceAndText(buffer, ApexBundle.getText("ApexDocumentationProvider.get.bold.identifier", declarationName));
    }

    private static void appendExtendsClauseIfExist(StringBuilder buffer, List<? extends ApexPsiTypeDeclaration> supers) {
        appendClauseInfo(buffer, EXTENDS_KEYWORD, supers);
    }

    private static void appendClauseInfo(StringBuilder buffer,
                                         String clauseKeyword,
                                         List<? extends ApexPsiTypeDeclaration> supers) {
        // An empty list writes nothing, so no bare extends or implements keyword appears.
        if (supers.isEmpty()) return;

        appendSpaceAndText(buffer, clauseKeyword);
        // A comma follows every name except the last, and each name gets a leading space, giving
        // "implements A, B".
        for (Iterator<? extends ApexPsiTypeDeclaration> iterator = supers.iterator(); iterator.hasNext(); ) {
            final ApexPsiTypeDeclaration type = iterator.next();
            appendSpaceAndText(buffer, generateDeclarationHrefs(type.getName()));
            if (iterator.hasNext()) {
                buffer.append(",");
            }
        }
    }

    /**
     * Builds a shorter signature of linked return type, bold name and escaped parameter list,
     * without owner line or modifiers; the name itself is not escaped.
     */
    public static String generateMethodSignatureInfo(ApexPsiMethodDeclaration method) {
        final StringBuilder buff = new StringBuilder();
        final String methodType = generateDeclarationHrefs(method.getTypeClassName());
        buff.append(String.format("%s <b>%s</b>", methodType, method.getName()));
        buff.append(StringUtil.escapeXml(method.getParametersPresentableText()));
        return buff.toString();
    }

    @NotNull
    public static String generateDeclarationHrefs(@NotNull String declarationName) {
        // Names without "<" are linked whole; generic names are split into type names and the
        // delimiter runs between them.
        if (declarationName.contains("<")) {
            // Generic type: link every type name and keep the separators between them
            final StringBuilder buffer = new StringBuilder();
            // Splitting on the delimiters yields the names, and splitting on every other character
            // leaves only the delimiter runs; for "Map<String,List<Id>>" this gives names Map,
            // String, List, Id and runs "<", ",", "<", ">>".
            final List<String> names = splitWithCleanupFromEmptyStrings(declarationName, "[<>,]");
            final List<String> afterSymbols = splitWithCleanupFromEmptyStrings(declarationName, "[^<>,]");

            Iterator<String> namesIterator = names.iterator();
            Iterator<String> afterSymbolsIterator = afterSymbols.iterator();

            // Each name is paired with the delimiter run after it, so the example becomes
            // link(Map) &lt; link(String) , link(List) &lt; link(Id) &gt;&gt;.
            while (namesIterator.hasNext() && afterSymbolsIterator.hasNext()) {
                String name = namesIterator.next();
                String afterSymbol = afterSymbolsIterator.next();

                // A name such as " Id" from "Map<String, Id>" keeps one space before its link, and
                // the name is trimmed so the link target has no spaces.
                if (name.startsWith(" ")) {
                    addSpace(buffer);
                }
                name = name.trim();

                buffer.append(getLinkForName(name));
                buffer.append(escapeXml(afterSymbol));
            }

            return buffer.toString();
        }
        else {
            return getLinkForName(declarationName);
        }
    }

    private static List<String> splitWithCleanupFromEmptyStrings(@NotNull String text, @NotNull String regexp) {
        // String.split drops trailing empty strings but keeps leading and inner ones, so empty
        // entries are removed here to keep both lists aligned.
        final List<String> result = ContainerUtil.newArrayList(text.split(regexp));

        result.removeAll(Collections.singleton(""));

        return result;
    }

    private static String getLinkForName(@NotNull String name) {
        // The name is escaped before it fills the bundle's href template.
        return ApexBundle.getText("ApexDocumentationProvider.generate.declaration.href", escapeXml(name));
    }

    private static void appendTextAndNewLine(StringBuilder buffer, String text) {
        buffer.append(text);
        buffer.append("\n");
    }

    private static void appendSpaceAndText(StringBuilder buffer, String text) {
        // A space is added only when the buffer already has content, so the first item never
        // starts with a space; a buffer ending in a newline still gets one.
        if (buffer.length() != 0) {
            addSpace(buffer);
        }
        buffer.append(text);
    }

    private static void addSpace(StringBuilder buffer) {
        buffer.append(" ");
    }

    @NotNull
    private static String escapeXml(String text) {
        // Wraps StringUtil.escapeXml so that every text put into the markup goes through one
        // escaping path.
        return StringUtil.escapeXml(text);
    }
}
