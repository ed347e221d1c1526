/*
 * Turns the text of a Visualforce attribute value into PSI references to Apex types, sometimes
 * split into a namespace reference and a type reference. getReferencesByElement asks the attribute
 * parser for ranges in the value, shifts them into element coordinates and hands each piece to
 * createReferencesFromString. That method uses the type parser to decide whether a namespace
 * prefix is present. Subclasses supply the lookups (resolveNamespaceReference,
 * resolveTypeReference) and build the concrete reference objects; each reference's soft flag is
 * set from whether its lookup returned something.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.visualforce.TypeParser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VisualforceReferenceProvider<TR extends PsiReference> extends PsiReferenceProvider {
    /**
     * Shared parser instances that subclasses pass to the constructor, as the controller provider
     * does with SINGLE_ATTRIBUTE_PARSER.
     */
    protected static final AttributeParser SINGLE_ATTRIBUTE_PARSER = new AttributeParser();
    protected static final CommaSeparatedAttributeParser COMMA_SEPARATED_ATTRIBUTE_PARSER = new CommaSeparatedAttributeParser();
    private final AttributeParser myAttributeParser;
    private final TypeParser myTypeParser;

    public VisualforceReferenceProvider(@NotNull AttributeParser attributeParser) {
        // Default type parser, built with "." as its only separator string.
        this(attributeParser, new TypeParser(new String[]{"."}));
    }

    public VisualforceReferenceProvider(@NotNull AttributeParser attributeParser, @NotNull TypeParser typeParser) {
        this.myAttributeParser = attributeParser;
        this.myTypeParser = typeParser;
    }

    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // Blank or whitespace-only elements yield no references, so no parsing is attempted.
        if (StringUtil.isEmpty(element.getText().trim())) {
            return PsiReference.EMPTY_ARRAY;
        } else {
            String fullText = ElementManipulators.getValueText(element);
            // baseOffset is where the value starts inside the element, for instance past a leading
            // quote: with text "Foo", baseOffset is 1, and a parsed range [0,3) becomes [1,4) in
            // the element.
            int baseOffset = ElementManipulators.getOffsetInElement(element);
            List<PsiReference> references = new ArrayList<>();

            for (TextRange range : myAttributeParser.parse(fullText)) {
                references.addAll(createReferencesFromString(element, range.substring(fullText), new TextRange(range.getStartOffset() + baseOffset, range.getEndOffset() + baseOffset)));
            }

            return references.toArray(new PsiReference[references.size()]);
        }
    }

    /**
     * Subclasses can return false here, which sends every string to a single type reference even
     * when it carries a namespace prefix.
     */
    protected boolean isNamespaceAllowed() {
        return true;
    }

    protected List<PsiReference> createReferencesFromString(PsiElement element, String str, TextRange range) {
        ArrayList<PsiReference> references = new ArrayList<>();
        // With a namespace prefix, a namespace reference and possibly a type reference are
        // produced; otherwise the whole string resolves as a type with a null namespace.
        if (isNamespaceAllowed() && myTypeParser.hasNamespace(str)) {
            references.addAll(createTypeRefWithPackage(str, range, element));
        } else {
            references.add(createTypeReference(element, range, null, str, null));
        }
        return references;
    }

    @NotNull
    protected List<PsiReference> createTypeRefWithPackage(String str, TextRange range, PsiElement element) {
        List<PsiReference> result = new ArrayList<>(2);

        // namespaceRange is relative to str, so it is shifted right by the start of range to land
        // in element coordinates, as the type range is below.
        TextRange namespaceRange = myTypeParser.parseNamespace(str);
        ApexPsiNamespace namespace = resolveNamespaceReference(namespaceRange.substring(str), element);
        ApexXmlNamespaceReference namespaceReference = createNamespaceReference(
                element,
                namespaceRange.shiftRight(range.getStartOffset()),
                namespace,
                namespace != null
        );

        result.add(namespaceReference);

        // The type reference is added only when the namespace reference reports itself soft; it
        // receives the namespace lookup result, which may be null, and the namespace reference
        // itself.
        if(namespaceReference.isSoft()) {
            TextRange typeRange = myTypeParser.parseType(str);
            result.add(createTypeReference(
                    element,
                    typeRange.shiftRight(range.getStartOffset()),
                    namespace,
                    typeRange.substring(str),
                    namespaceReference
            ));
        }

        return result;
    }

    @NotNull
    protected abstract ApexXmlNamespaceReference createNamespaceReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable ApexPsiNamespace namespace, boolean soft);

    @Nullable
    protected abstract ApexPsiNamespace resolveNamespaceReference(@NotNull String str, @NotNull PsiElement element);

    @NotNull
    protected TR createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable ApexPsiNamespace namespace, @NotNull String str, @Nullable ApexXmlNamespaceReference namespaceReference) {
        // Resolves the type first, then builds the reference with soft set to whether resolution
        // found an element; the cast to TR is unchecked and depends on the abstract overload
        // returning a TR.
        PsiElement type = resolveTypeReference(namespace, str, element);
        PsiReference reference =  createTypeReference(element, range, type, namespaceReference, type != null);
        return (TR) reference;
    }

    @NotNull
    protected abstract TR createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement type, @Nullable ApexXmlNamespaceReference namespaceReference, boolean soft);

    @Nullable
    protected abstract PsiElement resolveTypeReference(@Nullable ApexPsiNamespace namespace, @NotNull String str, @NotNull PsiElement element);

    protected TypeParser getTypeParser() {
        return this.myTypeParser;
    }

    /**
     * Reference over the namespace prefix: its completion variants are whatever collectNamespaces
     * returns for the project, and an unresolved one is reported with the reference's own text
     * filled into the bundle message.
     */
    protected abstract static class ApexXmlNamespaceReference extends BaseVFReference {
        public ApexXmlNamespaceReference(PsiElement element, TextRange range, ApexPsiNamespace resolved, boolean soft) {
            super(element, range, soft, resolved);
        }

        @NotNull
        public Object[] getVariants() {
            Object variants[] = collectNamespaces(this.getProject()).toArray();
            return variants;
        }

        @NotNull
        public String getUnresolvedMessagePattern() {
            return ApexBundle.getText("ApexReferenceProvider.namespace.error.unknownNamespace", this.getText());
        }

        @NotNull
        protected abstract List<ApexPsiNamespace> collectNamespaces(Project project);
    }
}
