/*
 * Exposes the implicit value parameter inside a property's set accessor, so it can resolve, be
 * completed and show documentation. isAvailableFor accepts only unqualified entity references that
 * ApexPatterns places inside a set accessor. getMembers then finds the nearest enclosing property
 * declaration and wraps it in a single PropertySetValueMember. That member reports the property's
 * name and type in quick documentation, is drawn bold in the keyword color, and navigates to the
 * property's set accessor statement when one exists, falling back to the property itself.
 */
package com.norvadex.apex.psi.impl.resolve.implicitMembers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighterColors;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completion provider for implicit {@code value} within property {@code set} accessors.<p>
 * <em>
 * property fieldOne { <br>
 * <span size="5pt">&nbsp;&nbsp;</span>get { return fieldOne; } <br>
 * <span size="5pt">&nbsp;&nbsp;&nbsp;</span>set { fieldOne = <b><font color="#8800FF">value</font></b>; } <br>
 * }
 * </em>
 */
public class PropertySetValueProvider implements ImplicitMembersProvider {

    private static final String VALUE = "value";

    @Override
    public boolean isAvailableFor(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        ApexPsiEntityReference entityRef = ObjectUtils.tryCast(refUnderCaret, ApexPsiEntityReference.class);
        // A qualified reference such as x.value is a member access and not the accessor's
        // parameter, so it is refused.
        return qualifier == null && entityRef != null && ApexPatterns.isInsideSetAccessor(entityRef);
    }

    @NotNull
    @Override
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        // Returns an empty list when no ApexPsiPropertyDeclaration encloses the reference, and
        // otherwise exactly one member, so value never has more than one candidate.
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(refUnderCaret.getElement(), ApexPsiPropertyDeclaration.class))
                .map(enclosingProperty -> Collections.<PsiNamedElement>singletonList(new PropertySetValueMember(enclosingProperty)))
                .orElse(Collections.emptyList());
    }

    /**
     * Synthetic element standing for value. It keeps the enclosing property and derives its
     * documentation and navigation target from it on each call.
     */
    static class PropertySetValueMember extends ImplicitMembersProvider.TypedMember {

        private final ApexPsiPropertyDeclaration myEnclosingProperty;

        protected PropertySetValueMember(@NotNull ApexPsiPropertyDeclaration enclosingProperty) {
            super(enclosingProperty);
            myEnclosingProperty = enclosingProperty;
        }

        @NotNull
        @Override
        public String getName() {
            return VALUE;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // For a property fieldOne, this produces a name line, a newline, and a type line whose
            // type name passes through generateDeclarationHrefs.
            return "<b>Property: </b>" + myEnclosingProperty.getName() + "\n" +
                    "<b>Type : </b>" + ApexDocumentationProvider.generateDeclarationHrefs(myEnclosingProperty.getTypeClassName());
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            // Shown with the keyword color because value is built into the accessor and not a
            // variable the user declares.
            return ApexSyntaxHighlighterColors.KEYWORD;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // The completion row shows the name in bold, with the type name from the inherited
            // getTypeClassName as type text.
            return LookupElementBuilder.create(getName())
                    .bold()
                    .withTypeText(getTypeClassName());
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            // findChildrenOfType searches all descendants, not only direct children.
            // ContainerUtil.find returns the first statement that ApexPatterns accepts as a set
            // accessor.
            Collection<ApexGetOrSetStatement> statements = PsiTreeUtil.findChildrenOfType(myEnclosingProperty, ApexGetOrSetStatement.class);
            ApexGetOrSetStatement setStatement = ContainerUtil.find(statements, ApexPatterns::isSetAccessor);
            // A property with no matching set statement navigates to the declaration itself, so
            // the result is never null.
            return setStatement != null ? setStatement : myEnclosingProperty;
        }

    }


}
