/*
 * Builds the IntelliJ element patterns that Apex code completion uses to decide where it applies
 * and which declarations it may offer. One group tests the leaf at the caret: annotation names,
 * constructor arguments of SObject creation, comments, Apex and SOQL references, and whether the
 * file is served by a Visualforce or Lightning view provider. The other group filters candidate
 * declarations by visibility. It is built from private pieces (public or global, SObject kinds,
 * same file, webservice, TestVisible) joined with or, and the static and non-static variants add
 * modifier checks on top. Several conditions walk parents or run type inference each time they are
 * matched.
 */
package com.norvadex.apex.ide.completion.patterns;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ElementPatternCondition;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.completion.StaticContextValidator;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.lightning.expression.LightningFileViewProvider;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.visualforce.expression.VisualforceFileViewProvider;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.StandardPatterns.not;
import static com.intellij.patterns.StandardPatterns.or;

/**
 * The unchecked warnings come from casting the raw shared TruePattern to whatever generic
 * ElementPattern a caller asks for.
 */
@SuppressWarnings("unchecked")
public class ApexPatterns {

    /**
     * A fresh capture is built on every call, typed to ApexModifierListOwner, so the conditions
     * chained onto it receive that type.
     */
    public static ModifiersOwnerPattern.Capture<ApexModifierListOwner> modifiersOwner() {
        return new ModifiersOwnerPattern.Capture<>(ApexModifierListOwner.class);
    }

    @NotNull
    public static ElementPattern<ApexModifierListOwner> virtualOrAbstract() {
        // Modifiers are looked up by name, and either one is enough; a declaration that is neither
        // virtual nor abstract is rejected.
        return modifiersOwner().with(new PatternCondition<ApexModifierListOwner>("virtual-or-abstract") {
            @Override
            public boolean accepts(@NotNull ApexModifierListOwner modifiersOwner, ProcessingContext context) {
                return modifiersOwner.hasModifier("virtual")
                        || modifiersOwner.hasModifier("abstract");
            }
        });
    }

    @NotNull
    public static ElementPattern<PsiElement> isAnnotationName() {
        // Matches any leaf directly after an "@" leaf, such as Foo in "@Foo". It is excluded when
        // the containing file comes from a Visualforce or Lightning view provider.
        return psiElement().afterLeaf(psiElement().withText("@")).andNot(insideVisualforceContext()).andNot(insideLightningContext());
    }

    public static boolean isInsideSetAccessor(@NotNull PsiElement element) {
        // Uses the nearest enclosing get/set statement, which is null outside accessors, and
        // isSetAccessor turns null into false.
        return isSetAccessor(getParentOfType(element, ApexGetOrSetStatement.class));
    }

    public static boolean isSetAccessor(@Nullable ApexGetOrSetStatement getOrSetAccessor) {
        // The keyword text is compared case-insensitively, so "SET" and "Set" both count as a
        // setter, while "get" does not.
        return getOrSetAccessor != null && StringUtil.equalsIgnoreCase("set", getOrSetAccessor.getGetOrSetKeyword().getText());
    }

    @NotNull
    public static PsiElementPattern.Capture<PsiElement> insideSObjectCreator() {
        // The identifier must sit inside an argument list of a new-instance expression and must
        // not follow "=". In "new Account(Name = Foo)", Name matches but Foo is rejected. The
        // condition then requires the new expression to infer to an SObject type.
        return psiElement().withElementType(ApexElementTypeHolder.NAME_IDENTIFIER)
                .inside(psiElement(ApexArguments.class))
                .inside(psiElement(ApexNewInstanceExpression.class))
                .andNot(psiElement().afterLeaf(psiElement().withText("=")))
                .with(new PatternCondition<PsiElement>("is-resolved-to-sobject") {
                    @Override
                    public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                        // Type inference runs on each match, on the nearest enclosing new
                        // expression rather than on the identifier itself.
                        ApexNewInstanceExpression newInstance = getParentOfType(element, ApexNewInstanceExpression.class);
                        if (newInstance == null) {
                            return false;
                        }
                        MetaApexType meta = ApexTypeInferenceProvider.getInstance().getTypeInference(newInstance).getInferredType();
                        return meta instanceof MetaSObject;
                    }
                });
    }

    public static PsiElementPattern.Capture<PsiElement> inComment() {
        return psiElement().with(new PatternCondition<PsiElement>("in-comment") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                // Only the element's own token type is checked, so a leaf that sits inside a
                // comment node but is not itself a comment token is not matched.
                return ApexElementTypeSets.COMMENTS.contains(element.getNode().getElementType());
            }
        });
    }

    /**
     * The one shared instance accepts any object, so handing it out under every type parameter
     * cannot reject anything a caller passes.
     */
    public static <E> ElementPattern<E> alwaysTrue() {
        return (ElementPattern<E>) TRUE_PATTERN;
    }

    /**
     * Matches only the identifier leaf directly under an Apex reference node, not the reference
     * node itself.
     */
    public static PsiElementPattern.Capture<PsiElement> apexReference() {
        return psiElement().withElementType(ApexElementTypeHolder.NAME_IDENTIFIER)
                .withParent(ApexPsiReference.class);
    }

    /**
     * Same shape as apexReference, but with the SOQL identifier type and SOQL reference node.
     */
    public static PsiElementPattern.Capture<PsiElement> soqlReference() {
        return psiElement().withElementType(SoqlElementTypeHolder.NAME_IDENTIFIER)
                .withParent(SoqlReference.class);
    }

    /**
     * Meeting any one of the five branches is enough. With a null context, inFile matches nothing
     * and testVisible returns false, so only modifiers, webservice and SObject kinds decide.
     */
    public static ElementPattern<?> visible(@Nullable ApexFile context) {
        return or(publicOrGlobal(),
                sObjectOrSObjectField(),
                inFile(context),
                modifiersOwner().withModifiers("webservice"),
                testVisible(context));
    }

    public static ElementPattern<?> visibleNonStatic(@Nullable ApexFile context) {
        // The candidate must lack "static" and also pass every visibility rule above.
        return modifiersOwner().withoutModifiers("static")
                .and(visible(context));
    }

    /**
     * Accepts static members reached through a type qualifier. A member passes if its owner is
     * equivalent to the qualifier and is not an inner type, or if its owner is an enum, and it
     * must also pass visible.
     */
    public static ElementPattern<?> visibleStatic(@NotNull ApexPsiTypeDeclaration resolvedQualifier, @Nullable ApexFile context) {
        return modifiersOwner()
                .withModifiers("static")
                .with(new PatternCondition<ApexModifierListOwner>("valid-context-to-call-static-members") {
                    @Override
                    public boolean accepts(@NotNull ApexModifierListOwner modifiersOwner, ProcessingContext context) {
                        if (modifiersOwner instanceof ApexFieldDeclarator) {
                            // A field declarator is swapped for its containing field, so the owner
                            // lookup that follows works on the member declaration.
                            modifiersOwner = ((ApexFieldDeclarator) modifiersOwner).getContainingField();
                        }
                        ApexPsiMemberDeclaration member = ObjectUtils.tryCast(modifiersOwner, ApexPsiMemberDeclaration.class);
                        if (member == null) {
                            return false;
                        }
                        ApexPsiTypeDeclaration owner = member.getOwner();
                        // && binds tighter than ||, so any member owned by an enum passes whatever
                        // the qualifier is. With qualifier Util and a static member of Util (not
                        // inner), the result is true. A member of a non-enum inner type fails even
                        // when that type is the qualifier.
                        return owner != null && owner.isEquivalentTo(resolvedQualifier) && !owner.isInner()
                                || owner instanceof ApexPsiEnumDeclaration;
                    }
                })
                .and(visible(context));
    }

    private static ElementPattern<?> publicOrGlobal() {
        return modifiersOwner().with(new PatternCondition<ApexModifierListOwner>("public-or-global") {
            @Override
            public boolean accepts(@NotNull ApexModifierListOwner modifierListOwner, ProcessingContext context) {
                return modifierListOwner.hasModifier("public")
                        || modifierListOwner.hasModifier("global");
            }
        });
    }

    private static ElementPattern<?> sObjectOrSObjectField() {
        return psiElement().with(new PatternCondition<PsiElement>("sObject-or-SObject-field") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                // Only the element kind is checked, so SObjects and their fields count as visible
                // whatever their modifiers.
                return element instanceof ApexPsiSObject || element instanceof ApexPsiSobjectField;
            }
        });
    }

    /**
     * Filters local names offered for the given reference. ApexPsiSwitch yields null for element
     * kinds it does not handle, and such elements are accepted.
     */
    public static PsiElementPattern.Capture<PsiElement> acceptableLocalName(@NotNull ApexPsiReference owner) {
        return psiElement()
                .with(new PatternCondition<PsiElement>("acceptable-local-name") {
                    @Override
                    public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                        Boolean accept = new ApexPsiSwitch<Boolean>() {
                            @Override
                            protected Boolean caseMemberDeclaration(ApexPsiMemberDeclaration member) {
                                return isApplicable(member);
                            }

                            @Override
                            protected Boolean caseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
                                ApexPsiMemberDeclaration member = getParentOfType(varDeclarator, ApexPsiMemberDeclaration.class);
                                // Excludes the declarator that encloses the reference itself, so
                                // in "Integer x = x + 1;" the x being declared is not suggested
                                // inside its own initializer.
                                boolean weDontRepeatYourself = !varDeclarator.isEquivalentTo(getParentOfType(owner, ApexPsiVariableDeclarator.class));
                                // A declarator inside a member, such as a field, must also pass
                                // the member rules. A local one only needs the self check.
                                return member != null ? weDontRepeatYourself && isApplicable(member) : weDontRepeatYourself;
                            }
                        }.switchElement(element);
                        return accept != null ? accept.booleanValue() : true;
                    }

                    private boolean isApplicable(ApexPsiMemberDeclaration member) {
                        // Uses the nearest type around the reference. A private member of an outer
                        // class seen from an inner class compares against the inner type and is
                        // rejected unless the two are equivalent.
                        ApexPsiTypeDeclaration ownerType = getParentOfType(owner, ApexPsiTypeDeclaration.class);
                        boolean fromSameClass = ownerType != null && ownerType.isEquivalentTo(member.getOwner());
                        boolean isNonPrivateOrFromSameClass = !member.hasModifier("private") || fromSameClass;
                        // Even a visible member is dropped if StaticContextValidator refuses it
                        // for where the reference sits, for example by static context.
                        return isNonPrivateOrFromSameClass && new StaticContextValidator(owner).isAcceptableInCurrentContext(member);
                    }
                });
    }

    private static ElementPattern<?> inFile(@Nullable PsiFile file) {
        if (file == null) {
            // A negated always-true pattern matches nothing, so this branch of visible's or()
            // never succeeds without a file.
            return not(alwaysTrue());
        }
        return psiElement().with(new PatternCondition<PsiElement>("in-file") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                // Compares file objects by identity, not by name or path.
                return element.getContainingFile() == file;
            }
        });
    }

    private static ElementPattern<?> testVisible(@Nullable ApexFile context) {
        return modifiersOwner().with(new PatternCondition<ApexModifierListOwner>("with-test-visible-annotation") {
            @Override
            public boolean accepts(@NotNull ApexModifierListOwner modifierListOwner, ProcessingContext processingContext) {

                // A TestVisible member counts as visible only when the file's top declared type is
                // a class marked as a test. Without a context file it is never visible through
                // this branch.
                if (context != null && modifierListOwner.hasAnnotation("TestVisible")) {
                    ApexPsiTypeDeclaration type = context.getTopDeclaredType();
                    return type instanceof ApexPsiClassDeclaration && ((ApexPsiClassDeclaration) type).isTest();
                }
                return false;
            }
        });
    }

    public static ElementPattern<?> insideVisualforceContext() {
        return psiElement().with(new PatternCondition<PsiElement>("is-inside-visualforce-context") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                // Decided by the view provider class of the containing file, not by the element's
                // own language.
                return element.getContainingFile().getViewProvider() instanceof VisualforceFileViewProvider;
            }
        });
    }

    public static ElementPattern<?> insideLightningContext() {
        return psiElement().with(new PatternCondition<PsiElement>("is-inside-lightning-context") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                return element.getContainingFile().getViewProvider() instanceof LightningFileViewProvider;
            }
        });
    }

    @NotNull
    public static ElementPattern<?> visibleForLightningExpr() {
        // In Lightning expressions, accepts AuraEnabled members, SObject fields or relationships,
        // but never static declarations, and never methods even if they are AuraEnabled.
        return modifiersOwner()
                .andOr(modifiersOwner().withAnnotations("AuraEnabled"),
                        psiElement(ApexPsiSobjectField.class),
                        psiElement(ApexPsiSObjectRelationship.class))
                .withoutModifiers("static")
                .andNot(psiElement(ApexPsiMethodDeclaration.class));
    }

    @NotNull
    public static ElementPattern<?> visibleForVisualforceExpr() {
        // In Visualforce expressions, accepts SObject fields, relationships and properties that
        // are not static. Method declarations are rejected.
        return modifiersOwner()
                .andOr(psiElement(ApexPsiSobjectField.class),
                        psiElement(ApexPsiSObjectRelationship.class),
                        psiElement(ApexPsiPropertyDeclaration.class))
                .withoutModifiers("static")
                .andNot(psiElement(ApexPsiMethodDeclaration.class));
    }

    @NotNull
    public static ElementPattern<?> availableComponent() {
        return psiElement(ApexPsiComponent.class).with(new PatternCondition<ApexPsiComponent>("available-component") {
            @Override
            public boolean accepts(@NotNull ApexPsiComponent component, ProcessingContext context) {
                // Availability is left entirely to the component itself.
                return component.isAvailableInCompletion();
            }
        });
    }

    @NotNull
    public static ElementPattern<PsiElement> inApexFile() {
        return psiElement().with(new PatternCondition<PsiElement>("in-apex-file") {
            @Override
            public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
                return element.getContainingFile() instanceof ApexFile;
            }
        });
    }

    @Nullable
    @Contract("null, _ -> null")
    public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> ofType) {
        // The two-argument PsiTreeUtil call is strict, so the search starts at the parent and
        // never returns the element itself. A null element gives null, as the contract states.
        return PsiTreeUtil.getParentOfType(element, ofType);
    }

    /**
     * Raw implementation that accepts everything, with or without a processing context.
     */
    private static final class TruePattern implements ElementPattern {
        @Override
        public boolean accepts(@Nullable Object object) {
            return true;
        }

        @Override
        public boolean accepts(@Nullable Object object, ProcessingContext context) {
            return true;
        }

        @Override
        public ElementPatternCondition getCondition() {
            // Its initial condition also accepts any Object, so code that inspects the condition
            // gets the same answer as accepts.
            return new ElementPatternCondition(
                    new InitialPatternCondition(Object.class) {
                        @Override
                        public boolean accepts(@Nullable Object object, ProcessingContext context) {
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Holds no state, so one instance serves alwaysTrue and the negated pattern that inFile builds
     * for a null file.
     */
    private static final TruePattern TRUE_PATTERN = new TruePattern();
}
