/*
 * Adds semantic coloring on top of lexer highlighting by attaching annotations that carry only a
 * color key. Annotations, field declarators and property declarations are colored directly. Entity
 * references are colored according to the element they resolve to. Enum literals and implicit
 * keywords get fixed keys. Fields and properties are colored the same way at their declaration and
 * at each reference, with the key chosen from their static and final modifiers. Every path ends in
 * the range-based createInfo, which creates an annotation of SYMBOL_TYPE_SEVERITY with no message.
 */
package com.norvadex.apex.ide.highlight;

import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexGetOrSetKeyword;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;

import org.jetbrains.annotations.NotNull;

/*
 * ApexColorAnnotator
 * Annotation handler (color highlighter)
 * If the given element needs colorization, colorizes it
 */
public class ApexColorAnnotator implements Annotator {

    /**
     * The first matching instanceof branch wins. Any element that matches none of the branches,
     * and is neither an enum literal nor an implicit keyword, gets no annotation.
     */
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof ApexAnnotation) {
            createAnnotationInfo(holder, (ApexAnnotation) element);
        } else if (element instanceof ApexFieldDeclarator) {
            ApexFieldDeclarator field = (ApexFieldDeclarator) element;
            // Only the name identifier is colored, not the type or initializer of the declaration.
            createFieldOrPropertyInfo(holder, field, field.getNameIdentifier());
        } else if (element instanceof ApexPropertyDeclaration) {
            ApexPropertyDeclaration property = (ApexPropertyDeclaration) element;
            createFieldOrPropertyInfo(holder, property, property.getNameIdentifier());
        } else if (element instanceof ApexPsiEntityReference) {
            // References get their color from what they resolve to, not from their own text.
            createEntityRefInfo(holder, (ApexPsiEntityReference) element);
        } else {
            TextAttributesKey attributesKey = null;
            if (element instanceof ApexPsiEnumLiteral) {
                attributesKey = ApexSyntaxHighlighterColors.ENUM_LITERAL;
            } else if (isImplicitKeyword(element)) {
                attributesKey = ApexSyntaxHighlighterColors.KEYWORD;
            }

            if (attributesKey != null) {
                createInfo(holder, element, attributesKey);
            }
        }
    }

    public void createEntityRefInfo(@NotNull AnnotationHolder holder, @NotNull ApexPsiEntityReference entityRef) {
        // If resolve returns null or an unmatched element, none of the checks below apply and
        // nothing is created. A field or property target colors the whole reference range with the
        // same key its declaration gets.
        PsiElement resolve = entityRef.resolve();
        if (resolve instanceof ApexPsiFieldDeclarator) {
            createFieldOrPropertyInfo(holder, (ApexPsiFieldDeclarator) resolve, entityRef);
            return;
        } else if (resolve instanceof ApexPsiPropertyDeclaration) {
            createFieldOrPropertyInfo(holder, (ApexPsiPropertyDeclaration) resolve, entityRef);
            return;
        }
        TextAttributesKey attributesKey = null;
        if (resolve instanceof ApexPsiEnumLiteral) {
            attributesKey = ApexSyntaxHighlighterColors.ENUM_LITERAL;
        } else if (resolve instanceof ApexPsiMethodDeclaration && ((ApexPsiMethodDeclaration) resolve).hasModifier("static")) {
            attributesKey = ApexSyntaxHighlighterColors.STATIC_METHOD;
        } else if (resolve instanceof ImplicitMembersProvider.Member) {
            // Implicit members supply their own key. If that key is null, the check below skips
            // the annotation.
            attributesKey = ((ImplicitMembersProvider.Member) resolve).getTextAttributesKey();
        }

        if (attributesKey != null) {
            createInfo(holder, entityRef, attributesKey);
        }
    }

    public void createAnnotationInfo(@NotNull AnnotationHolder holder, @NotNull ApexAnnotation annotation) {
        // The colored range runs from the start of the annotation, including "@", to the end of
        // its name, so anything after the name stays uncolored. When there is no name identifier,
        // the whole annotation range is used.
        TextRange annotationRange = annotation.getTextRange();
        PsiElement name = annotation.getNameIdentifier();
        TextRange range = name != null ?
                TextRange.create(annotationRange.getStartOffset(), name.getTextRange().getEndOffset()) :
                annotationRange;
        createInfo(holder, range, ApexSyntaxHighlighterColors.ANNOTATION);
    }

    public void createFieldOrPropertyInfo(
            @NotNull AnnotationHolder holder,
            @NotNull ApexModifierListOwner owner,
            @NotNull PsiElement errorElement
    ) {
        TextAttributesKey attributesKey;
        // A static final owner maps to STATIC_FINAL_FIELD and a static one to STATIC_FIELD. Every
        // non-static owner maps to INSTANCE_FIELD, even when it is final.
        if (owner.hasModifier("static")) {
            attributesKey = owner.hasModifier("final") ? ApexSyntaxHighlighterColors.STATIC_FINAL_FIELD : ApexSyntaxHighlighterColors.STATIC_FIELD;
        } else {
            attributesKey = ApexSyntaxHighlighterColors.INSTANCE_FIELD;
        }
        // The colored range comes from errorElement, which is the name or the reference, not the
        // owner.
        createInfo(holder, errorElement, attributesKey);
    }

    private static void createInfo(
            @NotNull final AnnotationHolder holder,
            @NotNull final PsiElement errorElement,
            @NotNull final TextAttributesKey attributesKey
    ) {
        createInfo(holder, errorElement.getTextRange(), attributesKey);
    }

    private static void createInfo(
            @NotNull final AnnotationHolder holder,
            @NotNull final TextRange errorRange,
            @NotNull final TextAttributesKey attributesKey
    ) {
        // A null message with the symbol-type severity makes the annotation a pure coloring with
        // no tooltip text.
        holder
                .createAnnotation(HighlightInfoType.SYMBOL_TYPE_SEVERITY, errorRange, null)
                .setTextAttributes(attributesKey);
    }

    private static boolean isImplicitKeyword(@NotNull final PsiElement element) {
        // Elements are colored as keywords when their node type is in IMPLICIT_KEYWORDS, or when
        // they are ApexGetOrSetKeyword elements.
        return ApexElementTypeSets.IMPLICIT_KEYWORDS.contains(element.getNode().getElementType()) ||
                element instanceof ApexGetOrSetKeyword;
    }

}
