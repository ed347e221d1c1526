/*
 * Supplies implicit members for Apex references in two steps, mirroring expressions such as
 * Schema.sObjectType.Account. An unqualified reference is offered a single sObjectType member. A
 * reference qualified by that member, or by a class declaration named sObjectType in any letter
 * case, is offered the tokens that the project's PSI meta adapter manager derives from each
 * sObject in the project's sObject metadata. isAvailableFor decides whether the provider applies,
 * and getMembers builds the list. Each token is typed as the built-in describe-sObject-result
 * class.
 */
package com.norvadex.apex.psi.impl.resolve.implicitMembers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import icons.ApexGrammarIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SObjectTypeMembersProvider implements ImplicitMembersProvider {
    @Override
    public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable PsiElement qualifier) {
        // References outside Apex files are rejected before the qualifier is examined, so no later
        // branch can accept them.
        if (!ApexPatterns.inApexFile().accepts(ref)) {
            return false;
        }

        // A class declaration qualifier passes only when its name matches sObjectType ignoring
        // case; for example SObjectType or SOBJECTTYPE pass, while Account does not.
        if (qualifier instanceof ApexPsiClassDeclaration) {
            ApexPsiClassDeclaration classDeclaration = (ApexPsiClassDeclaration) qualifier;
            return StringUtil.equalsIgnoreCase("sObjectType", classDeclaration.getName());
        }
        // A null qualifier is the first step, where sObjectType itself is offered, and an
        // SObjectType member qualifier is the second step, where tokens are offered; any other
        // qualifier, such as a variable, turns the provider off.
        return qualifier == null || qualifier instanceof SObjectType;
    }

    @NotNull
    @Override
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        Project project = refUnderCaret.getElement().getProject();
        // In an unqualified position the only member is a fresh sObjectType entry, built on each
        // call.
        if (qualifier == null) {
            return Collections.singletonList(new SObjectType(project));
        }

        // Any qualifier reaches this point, including a class declaration named sObjectType; each
        // sObject's token list is flattened in the order the manager returns them, and an empty
        // collection yields an empty list.
        Collection<MetaSObject> sObjects = NewSobjectMetaManager.getInstance(project).getAllSObjects();
        return sObjects.stream()
                .map(sObj -> createSObjectTokens(sObj, project))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * The adapter manager is looked up for every sObject, and the returned list is whatever it
     * produces for that sObject.
     */
    @NotNull
    private static List<SObjectToken> createSObjectTokens(@NotNull final MetaSObject sObject, @NotNull final Project project) {
        ApexPsiMetaAdapterManager psiAdapterManager = ApexPsiMetaAdapterManager.getInstance(project);
        return psiAdapterManager.adoptSObjectToTokens(sObject);
    }

    /**
     * Stands for the sObjectType name itself; with no source element behind it, it navigates to
     * itself.
     */
    private static class SObjectType extends ImplicitMembersProvider.NamedMember {

        public SObjectType(@NotNull Project project) {
            super(project);
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            return "<b>SObjectType</b> is the data type for an sObject token.\n\n" +
                    "The following example uses the SObjectType static member variable:\n\n" +
                    "<code>Schema.DescribeSObjectResult dsr = Schema.SObjectType.Account;</code>";
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // The lookup text comes from getName, so completion inserts sObjectType in exactly
            // that letter case.
            return LookupElementBuilder.create(this.getName())
                    .withIcon(ApexGrammarIcons.Class_logo);
        }

        @NotNull
        @Override
        public String getName() {
            return "sObjectType";
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return this;
        }
    }

    /**
     * A single sObject token whose name and navigation target are fixed at construction; its type
     * is the describe-sObject-result class.
     */
    public static class SObjectToken extends ImplicitMembersProvider.TypedMember {
        private final String myName;
        private final PsiElement myNavigationElement;

        public SObjectToken(@NotNull String name, @NotNull Project project, @Nullable PsiElement navigationElement) {
            // The describe-result type is fetched from the project's built-in meta manager once,
            // when the token is built, and not on each lookup.
            super(NewBuiltinMetaManager.getInstance(project).DESCRIBE_SOBJECT_RESULT(), project);

            myName = name;

            // When no source element is given, the token navigates to itself, so
            // getNavigationElement never returns null.
            myNavigationElement = navigationElement == null ? this : navigationElement;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // The token name is inserted in bold HTML, but the example that follows is fixed and
            // always shows Account, whichever sObject the token is.
            return "<b>" + getName() + "</b> is token with special member variables for accessing token and describe result information.\n " +
                    "You must explicitly reference an sObject and field name at compile time to gain access to the describe result.\n\n" +
                    "<code>// Get the field describe result for the Name field on the Account object\n" +
                    "Schema.DescribeFieldResult dfr = Schema.sObjectType.Account.fields.Name;</code>";
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // Built from the element rather than from a string, so the lookup string is the
            // element's name and the chosen item carries the element with it.
            return LookupElementBuilder.create(this)
                    .withIcon(ApexGrammarIcons.SObject_logo);

        }

        @NotNull
        @Override
        public String getName() {
            return myName;
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return myNavigationElement;
        }
    }
}
