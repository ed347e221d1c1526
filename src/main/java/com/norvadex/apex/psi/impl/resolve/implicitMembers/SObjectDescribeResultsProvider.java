/*
 * Supplies implicit members for Apex chains such as Schema.sObjectType.Account.fields.Name, where
 * the reference two steps left of the current one resolves to a describe sObject result. The
 * sObject is found by that reference's name, and the qualifier type then picks the members. If it
 * adapts to the builtin fields type, the members are per-field describe results. If it adapts to
 * the builtin field-sets type, they are per-field-set results. Both member classes carry a name,
 * quick-doc HTML, a lookup element and a navigation target that falls back to the member itself.
 */
package com.norvadex.apex.psi.impl.resolve.implicitMembers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import icons.ApexGrammarIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds fields and fieldsets to describe results
 *
 */
public class SObjectDescribeResultsProvider extends BaseTypedElementImplicitMembersProvider {

    /**
     * The qualifier type is ignored here. Availability depends only on the chain shape and the
     * sObject lookup, which getMembers repeats in full.
     */
    @Override
    protected boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        return findSObjectOnLeft(ref) != null;
    }

    @Nullable
    private static MetaSObject findSObjectOnLeft(@NotNull PsiReference ref) {
        ApexPsiReference apexRef = ObjectUtils.tryCast(ref, ApexPsiReference.class);
        if (apexRef == null) {
            return null;
        }
        ApexPsiReference leftReference = ObjectUtils.tryCast(apexRef.findLeftReference(), ApexPsiReference.class);
        if (leftReference == null) {
            return null;
        }
        ApexPsiReference secondRefFromLeft = ObjectUtils.tryCast(leftReference.findLeftReference(), ApexPsiReference.class);
        // A chain with fewer than two Apex references to the left, or a non-Apex reference at any
        // step, ends here with null.
        if (secondRefFromLeft == null || !isSObjectDescribeResult(secondRefFromLeft)) {
            return null;
        }
        return NewSobjectMetaManager.getInstance(ref.getElement().getProject()).findSObjectByName(secondRefFromLeft.getName());
    }

    /**
     * Resolves the reference and compares its adapted declared type to the builtin describe
     * sObject result. The comparison uses identity (==), so it holds only when the adapter returns
     * the very instance held by the builtin manager.
     */
    private static boolean isSObjectDescribeResult(@NotNull ApexPsiReference reference) {
        ApexPsiTypedElement typedElement = ObjectUtils.tryCast(reference.resolve(), ApexPsiTypedElement.class);
        if (typedElement == null) {
            return false;
        }
        final Project project = reference.getProject();
        final ApexPsiTypeDeclaration type = typedElement.getTypeClass();
        // An unresolved declared type counts as not being a describe result.
        return type != null && getBuiltinManager(project).DESCRIBE_SOBJECT_RESULT() == getAdapterManager(project).adoptType(type);
    }

    @NotNull
    @Override
    protected List<? extends PsiNamedElement> getMembers(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        MetaSObject sObject = findSObjectOnLeft(ref);
        // A null qualifier yields no members even when the chain matched, because the branch below
        // needs the qualifier's adapted type.
        if (sObject == null || qualifierType == null) {
            return Collections.emptyList();
        }
        final Project project = ref.getElement().getProject();
        MetaApexType adopted = getAdapterManager(project).adoptType(qualifierType);
        NewBuiltinMetaManager builtinManager = getBuiltinManager(project);
        List<ImplicitMembersProvider.TypedMember> result = new ArrayList<>();
        // The branch is chosen by identity against the builtin fields and field-sets types. Any
        // other qualifier type leaves the list empty.
        if (builtinManager.SOBJECT_TYPE_FIELDS() == adopted) {
            result.addAll(createDescribeFieldResults(sObject, project));
        } else if (builtinManager.SOBJECT_TYPE_FIELD_SETS() == adopted) {
            result.addAll(createDescribeFieldSetsResults(sObject, project));
        }

        return result;
    }

    @NotNull
    private static Collection<DescribeFieldResult> createDescribeFieldResults(@NotNull final MetaSObject sObject, @NotNull final Project project) {
        // Each field may adapt to several describe results. They are flattened into one list, in
        // field order.
        return sObject.getFields().stream()
                .map(field -> ApexPsiMetaAdapterManager.getInstance(project).adoptFieldToDescribeResults(field))
                .flatMap(Collection::stream) // flatten
                .collect(Collectors.toList());
    }

    @NotNull
    private static Collection<DescribeFieldSetResult> createDescribeFieldSetsResults(@NotNull final MetaSObject sObject, @NotNull final Project project) {
        // Each field set adapts to exactly one result, so no flattening is needed.
        return sObject.getFieldSets().stream()
                .map(fieldSet -> ApexPsiMetaAdapterManager.getInstance(project).adoptFieldSetToDescribeResult(fieldSet))
                .collect(Collectors.toList());
    }

    @NotNull
    private static ApexPsiMetaAdapterManager getAdapterManager(@NotNull Project project) {
        return ApexPsiMetaAdapterManager.getInstance(project);
    }

    /**
     * Protected and static so that the nested member constructors can fetch their builtin member
     * type before the instance exists.
     */
    @NotNull
    protected static NewBuiltinMetaManager getBuiltinManager(@NotNull Project project) {
        return NewBuiltinMetaManager.getInstance(project);
    }

    /**
     * A member typed as the builtin describe field result, offered after a fields qualifier.
     */
    public static class DescribeFieldResult extends ImplicitMembersProvider.TypedMember {

        private final String myName;
        private final PsiElement myNavigationElement;

        public DescribeFieldResult(@NotNull String name, @NotNull Project project, @Nullable PsiElement navigationElement) {
            super(getBuiltinManager(project).DESCRIBE_FIELD_RESULT(), project);
            this.myName = name;
            // Falling back to this keeps getNavigationElement non-null, as its @NotNull contract
            // requires.
            this.myNavigationElement = navigationElement == null ? this : navigationElement;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // The quick-doc text is HTML. The name is bolded and followed by a fixed usage
            // example.
            return "<b>" + getName() + "</b>" + " is the field describe result, uses the data type Schema.DescribeFieldResult." +
                    "\n\nIn the following example, the field token is returned from the field describe result:" +
                    "\n\n<code>// Get the describe result for the Name field on the Account object" +
                    "\nSchema.DescribeFieldResult dfr = Schema.sObjectType.Account.fields.Name;" +
                    "\n\n// Verify that the field token is the token for the Name field on an Account object" +
                    "\nSystem.assert(dfr.getSObjectField() == Account.Name);</code>";
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // The lookup element wraps this member object itself and shows a type text and a field
            // icon, unlike field-set members.
            return LookupElementBuilder.create(this)  // DescribeFieldResult result type
                    .withTypeText("DescribeFieldResult")
                    .withIcon(ApexGrammarIcons.Field_logo);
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

    /**
     * A member typed as the builtin field set type, offered after a fieldSets qualifier.
     */
    public static class DescribeFieldSetResult extends ImplicitMembersProvider.TypedMember {

        private final String myName;
        private final PsiElement myNavigationElement;

        public DescribeFieldSetResult(@NotNull String name, @NotNull Project project, @Nullable PsiElement navigationElement) {
            super(getBuiltinManager(project).FIELD_SET(), project);
            this.myName = name;
            // Uses the same fallback to this as the field result, so navigation never yields null.
            this.myNavigationElement = navigationElement != null ? navigationElement : this;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            return "<b>" + getName() + "</b>" + " is the reference, that contains methods for discovering and retrieving the details of field sets created on sObjects.\n" +
                    "To work with an individual field set, you can access it via the name of the field set in advance, using an explicit reference to the field set.\n\n" +
                    "Example:\n\n" +
                    "<code>Schema.FieldSet fs = Schema.SObjectType.Account.fieldSets.field_set_name;</code>";
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // The lookup element is built from the plain name string, with no type text or icon.
            return LookupElementBuilder.create(getName());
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
