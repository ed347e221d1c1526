/*
 * Reports Apex and SOQL references that fail to resolve, picking a highlight severity for each
 * from the context and the option fields, and for Apex also offering create-from-usage quick
 * fixes. The visitor sends each Apex reference to checkUnresolvedApexRef and each SOQL reference
 * to checkUnresolvedSoqlRef. Both return early when the reference resolves or when its qualifier
 * is itself an unresolved reference, so a broken chain is reported at the qualifier and not again
 * at each later link. The public option fields are shared by the checks and the options panel. The
 * panel's MySeverityPanel rows write chosen values back into those fields, and IgnoredSeverity
 * converts between the stored ints, HighlightSeverity and ProblemHighlightType.
 */
package com.norvadex.apex.ide.codeInsight.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ui.MultipleCheckboxOptionsPanel;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.ui.LevelChooserAction;
import com.intellij.profile.codeInspection.ui.SingleInspectionProfilePanel;
import com.intellij.profile.codeInspection.ui.table.SeverityRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.UserActivityProviderComponent;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.panels.HorizontalLayout;
import com.intellij.util.EventDispatcher;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateClassFromUsageFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateFieldFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateInnerClassFromUsageFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateMethodFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateParameterFix;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.impl.resolve.SFSObjectNamedParameterHelper;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexDmlObject;
import com.norvadex.gen.apex.psi.ApexDmlStatement;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.gen.soql.psi.SoqlTypeOfField;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.lightning.quickfix.CreateAuraAttributeFromUsageFix;
import com.norvadex.lightning.resolve.LightningViewValueProvider;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.psi.SoqlPsiReference;
import com.norvadex.soql.resolve.SoqlPsiSwitch;
import com.norvadex.visualforce.VisualforceUtil;

import io.netty.util.internal.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inspection reports unresolved references in Apex and SOQL code.
 */
public class SFUnresolvedReferenceInspection extends ApexBaseInspection {
    /**
     * Row labels for createOptionsPanel, which adds the rows in the order Lightning, Visualforce,
     * ignored.
     */
    private static final String VF_SEVERITY_LABEL = "Severity for unresolved reference inside Visualforce expressions:";
    private static final String LIGHTNING_SEVERITY_LABEL = "Severity for unresolved reference inside Lightning expressions:";
    private static final String IGNORED_SEVERITY_LABEL = "Severity for ignored unresolved references:";


    /**
     * Setting value for this property defines should the SObject fields refs be highlighted or not.
     * If this setting is 'on', then such refs are reported with the severity for ignored references.
     */
    public boolean IGNORE_SOBJECT_FIELDS = true;

    /**
     * When on, unresolved Apex references that ApexErrorUtil.isReferenceToBuiltinItem accepts get
     * SEVERITY_OF_IGNORED instead of LIKE_UNKNOWN_SYMBOL; the SOQL check never reads this flag.
     */
    public boolean IGNORE_BUILTIN_ITEMS = true;
    /**
     * Holds an IgnoredSeverity code: 0 don't show, 1 weak warning, 2 error; any other value makes
     * getProblemHighlightType throw IllegalArgumentException when a problem is reported.
     */
    public int SEVERITY_OF_IGNORED = IgnoredSeverity.WEAK_WARNING;
    /**
     * Applied to every unresolved Apex reference inside Visualforce, whatever the ignore flags
     * say, because calculateHighlightType tests the context before the flags.
     */
    public int SEVERITY_IN_VF = IgnoredSeverity.WEAK_WARNING;
    /**
     * Visualforce is tested before Lightning, so a reference that both context checks accept uses
     * SEVERITY_IN_VF and not this value.
     */
    public int SEVERITY_IN_LIGHTNING = IgnoredSeverity.WEAK_WARNING;

    /**
     * Returns panel with general inspection settings.
     *
     * @return created panel
     */
    @Nullable
    @Override
    public JComponent createOptionsPanel() {
        // Each row gets the field's current value and a lambda that writes the newly chosen int
        // straight back into that same public field.
        JPanel result = new JPanel(new VerticalFlowLayout());
        addSeverityPanel(result, LIGHTNING_SEVERITY_LABEL, SEVERITY_IN_LIGHTNING, chosenSeverity -> SEVERITY_IN_LIGHTNING = chosenSeverity);
        addSeverityPanel(result, VF_SEVERITY_LABEL, SEVERITY_IN_VF, chosenSeverity -> SEVERITY_IN_VF = chosenSeverity);
        addSeverityPanel(result, IGNORED_SEVERITY_LABEL, SEVERITY_OF_IGNORED, chosenSeverity -> SEVERITY_OF_IGNORED = chosenSeverity);
        // MultipleCheckboxOptionsPanel binds each checkbox to the boolean field named by its
        // second argument, so those strings must match the field names exactly.
        MultipleCheckboxOptionsPanel checkboxPanel = new MultipleCheckboxOptionsPanel(this);
        checkboxPanel.addCheckbox("Ignore sobject fields", "IGNORE_SOBJECT_FIELDS");
        checkboxPanel.addCheckbox("Ignore Salesforce API (built-in) items", "IGNORE_BUILTIN_ITEMS");
        result.add(checkboxPanel);
        return result;
    }

    /**
     * The initial severity must be an IgnoredSeverity code, or the MySeverityPanel constructor
     * throws while converting it.
     */
    private static void addSeverityPanel(JPanel destination, String labelText, int initialSeverity, MySeverityListener severityListener) {
        destination.add(new MySeverityPanel(labelText, initialSeverity, severityListener));
    }

    /**
     * Only ApexPsiReference and SoqlReference elements are checked; any other element passes
     * through visitElement with no effect, and onTheFly is not used.
     */
    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, final boolean onTheFly) {
        return new PsiElementVisitor() {

            @Override
            public void visitElement(PsiElement element) {
                if (element instanceof ApexPsiReference) {
                    checkUnresolvedApexRef((ApexPsiReference) element, holder);
                } else if (element instanceof SoqlReference) {
                    checkUnresolvedSoqlRef((SoqlReference) element, holder);
                }
            }
        };
    }

    /**
     * Reads SEVERITY_OF_IGNORED on each call, so a value changed in the panel is used on the next
     * check.
     */
    @NotNull
    private ProblemHighlightType getHighlightTypeForIgnored() {
        return IgnoredSeverity.getProblemHighlightType(SEVERITY_OF_IGNORED);
    }

    /**
     * Applies a series of early exits, then computes the severity and the fixes only for a
     * reference that is truly reported.
     */
    private void checkUnresolvedApexRef(@NotNull ApexPsiReference ref, @NotNull ProblemsHolder holder) {
        // Any result counts as resolved, including the extra candidates allowed by passing true
        // for incomplete code.
        boolean resolved = ref.multiResolve(true).length > 0;
        if (resolved)
            return;

        // leftRef is the qualifier, for example a in a.b; if it is an unresolved Apex reference,
        // reporting b as well would produce a second error for one broken name.
        PsiElement leftRef = ref.findLeftReference();
        boolean refAsQualifier = leftRef instanceof ApexPsiReference;
        PsiElement leftRefResolveResult = refAsQualifier ? ((ApexPsiReference) leftRef).resolve() : null;
        boolean unresolvedLeftRef = refAsQualifier && leftRefResolveResult == null;
        if (unresolvedLeftRef)
            return;

        ApexTypeInferenceProvider inferenceProvider = ApexTypeInferenceProvider.getInstance();
        ApexTypeInference leftRefInfer = inferenceProvider.getTypeInference(leftRef);
        // A qualifier that has a type inference but still contains unresolved references has an
        // unknown type, so the member cannot be judged missing.
        boolean unknownQualifierType = ApexTypeInferenceProvider.EMPTY_TYPE_INFERENCE != leftRefInfer && ApexErrorUtil.containsUnresolvedReferences(leftRef);
        if (unknownQualifierType)
            return;

        // If the expression around the qualifier infers to ANY_TYPE, any member may exist there,
        // so nothing is reported.
        final ApexReferenceExpression refExpr = PsiTreeUtil.getParentOfType(leftRef, ApexReferenceExpression.class);
        MetaApexType inferred = inferenceProvider.getTypeInference(refExpr).getInferredType();
        if (NewPrimitiveMetaManager.getInstance(holder.getProject()).ANY_TYPE() == inferred)
            return;

        ProblemHighlightType highlightType = calculateHighlightType(ref, leftRefResolveResult, leftRefInfer);
        String descriptionTemplate = ApexErrorMessages.getText("unresolved.reference.warning", ref.getName());
        holder.registerProblemForReference(ref, highlightType, descriptionTemplate, createFixesIfPossible(ref, leftRef));
    }

    /**
     * Example: with default settings, an unresolved Name on a variable typed as an SObject outside
     * Visualforce and Lightning is ignored; SEVERITY_OF_IGNORED is 1, which gives WEAK_WARNING.
     */
    @NotNull
    private ProblemHighlightType calculateHighlightType(@NotNull ApexPsiReference ref, @Nullable PsiElement leftRefResolveResult, @NotNull ApexTypeInference leftRefInfer) {
        if (VisualforceUtil.isInsideVisualforce(ref)) {
            return IgnoredSeverity.getProblemHighlightType(SEVERITY_IN_VF);
        } else if (LightningUtil.isInsideLightning(ref)) {
            return IgnoredSeverity.getProblemHighlightType(SEVERITY_IN_LIGHTNING);
        }
        // && binds tighter than ||, so each flag guards only its own test; with
        // IGNORE_SOBJECT_FIELDS off and IGNORE_BUILTIN_ITEMS on, a built-in reference is still
        // ignored.
        boolean ignored = IGNORE_SOBJECT_FIELDS &&
                isReferenceToSobjectField(ref, leftRefResolveResult, leftRefInfer) ||
                IGNORE_BUILTIN_ITEMS && ApexErrorUtil.isReferenceToBuiltinItem(ref.getProject(), leftRefResolveResult, leftRefInfer);
        return ignored ? getHighlightTypeForIgnored() : ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;
    }

    /**
     * A method call gets only the create-method fix. Any other reference collects field,
     * parameter, class or aura attribute fixes, and the result may be empty.
     */
    @NotNull
    private static LocalQuickFix[] createFixesIfPossible(@NotNull ApexPsiReference ref, @Nullable PsiElement leftRef) {
        if (isReferenceToMethod(ref)) {
            return new LocalQuickFix[]{
                    new ApexCreateMethodFix(ref)
            };
        }

        ArrayList<LocalQuickFix> fixes = new ArrayList<>();
        // These stop types keep the block and field-declarator searches inside the nearest member
        // declaration, type or anonymous class, so a reference there is not credited to an outer
        // block.
        @SuppressWarnings({"ConstantConditions", "unchecked"}) Class<? extends PsiElement>[] stopAt = new Class[]{
                // maybe 'this.x.f = y'
                ApexPsiMemberDeclaration.class,
                // method(Some.UndefinedInnerClass qualifier) {...}
                ApexType.class,
                // 'new SomeClass() { myRef; }' (reference inside anonymous class)
                ApexNewInstanceExpression.class
        };
        boolean unresolvedRefInCodeBlock = PsiTreeUtil.getParentOfType(ref, ApexBlock.class, true, stopAt) != null;
        boolean unresolvedRefInFieldInitializer = PsiTreeUtil.getParentOfType(ref, ApexPsiFieldDeclarator.class, true, stopAt) != null;
        // The create-field fix is offered only when the reference sits in a code block or a field
        // initializer within those bounds.
        if (unresolvedRefInCodeBlock || unresolvedRefInFieldInitializer)
            fixes.add(new ApexCreateFieldFix(ref));
        // Parameter and class fixes need an unqualified name that
        // ApexPatterns.insideSObjectCreator() does not match.
        if (leftRef == null && !ApexPatterns.insideSObjectCreator().accepts(ref)) {
            final Class[] methodLikeClasses = new Class[]{
                    ApexMethodDeclaration.class,
                    ApexConstructorDeclaration.class
            };
            // This search has no stop types, so a reference at any depth inside a method or
            // constructor body qualifies for the create-parameter fix.
            boolean unresolvedRefInMethodOrConstructor = PsiTreeUtil.getParentOfType(ref, methodLikeClasses) != null;
            if (unresolvedRefInMethodOrConstructor)
                fixes.add(new ApexCreateParameterFix(ref));

            // The class and virtual class kinds always get both a top-level fix and an inner-class
            // fix.
            Set<ApexCreateClassKind> kinds = ApexCreateClassKind.evaluateKindsForRef(ref);
            if (kinds.contains(ApexCreateClassKind.CLASS)) {
                fixes.add(new ApexCreateClassFromUsageFix(ApexCreateClassKind.CLASS, ref));
                fixes.add(new ApexCreateInnerClassFromUsageFix(ApexCreateClassKind.CLASS, ref));
            }
            if (kinds.contains(ApexCreateClassKind.VIRTUAL_CLASS)) {
                fixes.add(new ApexCreateClassFromUsageFix(ApexCreateClassKind.VIRTUAL_CLASS, ref));
                fixes.add(new ApexCreateInnerClassFromUsageFix(ApexCreateClassKind.VIRTUAL_CLASS, ref));
            }
            // If there is more then one possible kind of element that should be created from the usage,
            // don't create 'Inner' quick fixes for interfaces and enums (too many fixes).
            boolean wantFixesForInnerInterfaceAndEnum = kinds.size() == 1;
            // Example: kinds {CLASS, INTERFACE} has size 2, so the interface gets only a top-level
            // fix, and the list holds class, inner class and interface fixes.
            if (kinds.contains(ApexCreateClassKind.INTERFACE)) {
                fixes.add(new ApexCreateClassFromUsageFix(ApexCreateClassKind.INTERFACE, ref));
                if (wantFixesForInnerInterfaceAndEnum)
                    fixes.add(new ApexCreateInnerClassFromUsageFix(ApexCreateClassKind.INTERFACE, ref));
            }
            if (kinds.contains(ApexCreateClassKind.ENUM)) {
                fixes.add(new ApexCreateClassFromUsageFix(ApexCreateClassKind.ENUM, ref));
                if (wantFixesForInnerInterfaceAndEnum)
                    fixes.add(new ApexCreateInnerClassFromUsageFix(ApexCreateClassKind.ENUM, ref));
            }
        } else if (leftRef instanceof ApexPsiEntityReference) {
            // For a qualifier that resolves to a Lightning view value provider, the fix creates an
            // aura attribute named by the reference text in that provider's bundle.
            PsiElement resolved = ((ApexPsiEntityReference) leftRef).resolve();
            if (resolved instanceof LightningViewValueProvider.ViewValueProvider) {
                LightningViewValueProvider.ViewValueProvider viewProvider = (LightningViewValueProvider.ViewValueProvider) resolved;
                fixes.add(new CreateAuraAttributeFromUsageFix(ref, viewProvider.getLightingBundle(), ref.getText(), null));
            }
        }
        // An empty list turns into an empty array, and the problem is still registered, just with
        // no fixes.
        return fixes.toArray(LocalQuickFix.EMPTY_ARRAY);
    }

    /**
     * Uses the same early exits as the Apex check, but reads only IGNORE_SOBJECT_FIELDS, never
     * offers fixes, and takes its message from the platform bundle using the canonical text.
     */
    private void checkUnresolvedSoqlRef(@NotNull SoqlReference ref, @NotNull ProblemsHolder holder) {
        boolean resolved = ref.multiResolve(true).length > 0;
        if (resolved)
            return;

        SoqlPsiReference leftRef = ref.findLeftReference();
        // A null leftRef means the reference is unqualified; only a qualifier that exists but does
        // not resolve stops the report.
        boolean unresolvedLeftRef = leftRef != null && leftRef.resolve() == null;
        if (unresolvedLeftRef)
            return;

        boolean ignored = IGNORE_SOBJECT_FIELDS && isReferenceToSObjectField(ref, leftRef);
        ProblemHighlightType highlightType = ignored ? getHighlightTypeForIgnored() : ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;
        String descriptionTemplate = CodeInsightBundle.message("error.cannot.resolve.default.message", ref.getCanonicalText());
        holder.registerProblemForReference(ref, highlightType, descriptionTemplate, LocalQuickFix.EMPTY_ARRAY);
    }

    /**
     * Tests run in order: a method call gives false, the name part of a named parameter gives
     * true, then an upsert statement, then the type inference, then the resolved qualifier's
     * declared type.
     */
    private static boolean isReferenceToSobjectField(@NotNull ApexPsiReference ref, @Nullable PsiElement lefRefResolveResult, @NotNull ApexTypeInference inference) {
        if (isReferenceToMethod(ref))
            return false;

        if (new SFSObjectNamedParameterHelper(ref).insideNamePart()) {
            return true;
        }

        // The DML search stops at the nearest ApexBlockElement, so only a statement that directly
        // encloses the reference counts.
        @SuppressWarnings({"ConstantConditions", "unchecked"}) Class<? extends PsiElement>[] stopAt = new Class[]{
                ApexBlockElement.class
        };
        ApexDmlStatement dmlStatement = PsiTreeUtil.getParentOfType(ref, ApexDmlStatement.class, true, stopAt);
        // An upsert needs at least two DML objects. A reference in the first object, the record or
        // list, is not a field. In a later object only the last segment of a dotted chain counts
        // as a field.
        if (dmlStatement != null && "upsert".equalsIgnoreCase(dmlStatement.getDmlKeyword().getText())) {
            List<ApexDmlObject> objects = dmlStatement.getDmlObjectList();
            if (objects.isEmpty() || objects.size() < 2)
                return false;

            final ApexDmlObject dmlObject = PsiTreeUtil.getParentOfType(ref, ApexDmlObject.class);
            boolean insideSObjectOrSObjectListContainer = dmlObject == objects.get(0);
            if (insideSObjectOrSObjectListContainer)
                return false;

            PsiElement rightRef = ref.findRightReference();
            return rightRef == null;
        } else if (ApexTypeInferenceProvider.EMPTY_TYPE_INFERENCE != inference) {
            MetaApexType inferred = inference.getInferredType();
            if(inferred instanceof MetaCompositeType) {
                MetaCompositeType composite = (MetaCompositeType)inferred;
                MetaApexType preferred = composite.getPreferredType();
                if(preferred != null && composite.getUsagePolicy().isResolvePreferredOnly()) {
                   return preferred instanceof MetaSObject;
                }
                return ContainerUtil.exists(composite.getParts(),type -> type instanceof MetaSObject);
            }
            return inferred instanceof MetaSObject;
        } else {
            // Without an inference, the check falls back to the declared type class of whatever
            // the qualifier resolved to; a null typed element gives false.
            ApexPsiTypedElement typedElement = ApexErrorUtil.getTypedElementFrom(lefRefResolveResult);
            if (typedElement != null)
                return typedElement.getTypeClass() instanceof ApexPsiSObject;
            else
                return false;
        }
    }

    /**
     * An unqualified reference counts only as a chain's last segment inside TYPEOF, a field ref,
     * an alias outside FROM, or the FROM of a subquery.
     */
    private static boolean isReferenceToSObjectField(@NotNull SoqlReference ref, @Nullable SoqlPsiReference leftRef) {
        if (leftRef == null) {
            if (ref.findRightReference() != null)
                return false;

            boolean typeOfField = PsiTreeUtil.getParentOfType(ref, SoqlTypeOfField.class) != null;
            if (typeOfField)
                return true;

            final SoqlFromStatement from = PsiTreeUtil.getParentOfType(ref, SoqlFromStatement.class);
            boolean relationshipInsideFromClauseOfSubQuery = from != null && PsiTreeUtil.getParentOfType(from, SoqlSubQuery.class) != null;
            boolean insideFieldRef = PsiTreeUtil.getParentOfType(ref, SoqlFieldRef.class) != null;
            boolean insideFieldAlias = PsiTreeUtil.getParentOfType(ref, SoqlSobjectOrFieldAlias.class) != null && from == null;
            return insideFieldRef || insideFieldAlias || relationshipInsideFromClauseOfSubQuery;
        } else {
            // Only an SObject qualifier, or a relationship or alias with a non-empty type class
            // name, marks the reference as an SObject field.
            Boolean result = new SoqlPsiSwitch<Boolean>() {

                @Override
                protected Boolean caseSObject(ApexPsiSObject sObject) {
                    return true;
                }

                @Override
                protected Boolean caseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
                    return !StringUtil.isNullOrEmpty(relationship.getTypeClassName());
                }

                @Override
                protected Boolean caseAlias(SoqlPsiAlias alias) {
                    return !StringUtil.isNullOrEmpty(alias.getTypeClassName());
                }
            }.switchElement(leftRef.resolve());

            // Boolean.TRUE.equals turns a null switch result into false.
            return Boolean.TRUE.equals(result);
        }
    }

    /**
     * Returns true only when the reference lies in a call expression, searched without crossing
     * arguments or a new expression, and its reference expression is followed directly by an
     * arguments sibling. For example, bar in foo.bar(x) is true, while x stops at the arguments
     * and is false.
     */
    private static boolean isReferenceToMethod(@NotNull ApexPsiReference ref) {
        @SuppressWarnings({"ConstantConditions", "unchecked"}) Class<? extends PsiElement>[] stopAt = new Class[]{
                ApexArguments.class,
                // 'System.debug(new MyClass(detail.Name))' -- here using ClassName as parameter
                // when cursor is on 'Name' make sure that error won't be suppressed, in this position
                // this may be only field, then ref refers to variable, not to class
                ApexNewInstanceExpression.class
        };
        boolean insideCallMethod = PsiTreeUtil.getParentOfType(ref, ApexCallMethodExpression.class, true, stopAt) != null;
        ApexReferenceExpression refExpr = insideCallMethod ? PsiTreeUtil.getParentOfType(ref, ApexReferenceExpression.class) : null;
        boolean nextSiblingArguments = PsiTreeUtil.getNextSiblingOfType(refExpr, ApexArguments.class) != null;
        return insideCallMethod && nextSiblingArguments;
    }

    /**
     * Receives the chosen severity already converted to an IgnoredSeverity code.
     */
    private interface MySeverityListener {
        void onSeverityChanged(int chosenSeverity);
    }

    /**
     * Choosing a severity calls setChosen and then onChosen, which forwards it to fireStateChanged
     * for the owning panel.
     */
    @SuppressWarnings("NullableProblems")
    private abstract static class MySeverityChooserAction extends LevelChooserAction {
        public MySeverityChooserAction() {
            super(InspectionProfileManager.getInstance().getOwnSeverityRegistrar(), true);
        }

        @Override
        protected void onChosen(HighlightSeverity chosenSeverity) {
            fireStateChanged(chosenSeverity);
        }

        @Override
        @NotNull
        public DefaultActionGroup createPopupActionGroup(JComponent anchor) {
            final DefaultActionGroup group = new DefaultActionGroup();
            // These three severities are exactly the ones IgnoredSeverity converts, so
            // fromHighlightSeverity has a mapping for each choice in this popup.
            for (HighlightSeverity severity : new HighlightSeverity[]{HighlightSeverity.ERROR, HighlightSeverity.WEAK_WARNING, HighlightSeverity.INFORMATION}) {
                @SuppressWarnings("NullableProblems")
                final DumbAwareAction action = new DumbAwareAction() {
                    {
                        Presentation presentation = getTemplatePresentation();
                        presentation.setText(SingleInspectionProfilePanel.renderSeverity(severity));
                        presentation.setIcon(SeverityRenderer.getIcon(HighlightDisplayLevel.find(severity)));
                    }

                    @Override
                    public void actionPerformed(AnActionEvent e) {
                        // Updates the displayed choice first, so the chooser already shows the new
                        // value when listeners run.
                        setChosen(severity);
                        onChosen(severity);
                    }
                };
                group.add(action);
            }
            return group;
        }

        public abstract void fireStateChanged(HighlightSeverity chosenSeverity);
    }

    /**
     * Converts between the int codes kept in the option fields, the panel's HighlightSeverity and
     * the reported ProblemHighlightType; an unknown value throws IllegalArgumentException.
     */
    private static class IgnoredSeverity {
        private final static int ERROR = 2;
        private final static int WEAK_WARNING = 1;
        private final static int DONT_SHOW = 0;

        static HighlightSeverity getHighlightSeverity(int severity) {
            if (ERROR == severity)
                return HighlightSeverity.ERROR;

            if (WEAK_WARNING == severity)
                return HighlightSeverity.WEAK_WARNING;

            // DONT_SHOW maps to INFORMATION, so the chooser shows it as the information level.
            if (DONT_SHOW == severity)
                return HighlightSeverity.INFORMATION;

            throw new IllegalArgumentException("Unknown severity: " + severity);
        }

        static int fromHighlightSeverity(HighlightSeverity severity) {
            // Comparison is by reference, so an equal HighlightSeverity that is a different
            // instance from the shared constants falls through to the exception.
            if (HighlightSeverity.ERROR == severity)
                return ERROR;

            if (HighlightSeverity.WEAK_WARNING == severity)
                return WEAK_WARNING;

            if (HighlightSeverity.INFORMATION == severity)
                return DONT_SHOW;

            throw new IllegalArgumentException("Unexpected highlight severity: " + severity.getName());
        }

        static ProblemHighlightType getProblemHighlightType(int severity) {
            // ERROR gives LIKE_UNKNOWN_SYMBOL, the same type used for references that are not
            // ignored.
            if (ERROR == severity)
                return ProblemHighlightType.LIKE_UNKNOWN_SYMBOL;

            if (WEAK_WARNING == severity)
                return ProblemHighlightType.WEAK_WARNING;

            // INFORMATION still registers the problem, but the editor does not highlight it.
            if (DONT_SHOW == severity)
                return ProblemHighlightType.INFORMATION;

            throw new IllegalArgumentException("Unknown severity: " + severity);
        }
    }

    /**
     * As a UserActivityProviderComponent, the panel lets the hosting settings UI subscribe to
     * change events that are fired when a severity is picked.
     */
    private static class MySeverityPanel extends JPanel implements UserActivityProviderComponent {
        private final EventDispatcher<ChangeListener> myListeners = EventDispatcher.create(ChangeListener.class);

        public MySeverityPanel(@NotNull String labelText, int initialChosenSeverity, @NotNull final MySeverityListener severityListener) {
            super(new HorizontalLayout(JBUI.scale(2)));
            add(new JBLabel(labelText));

            MySeverityChooserAction severityChooser = new MySeverityChooserAction() {
                @Override
                public void fireStateChanged(HighlightSeverity chosenSeverity) {
                    // ChangeListeners are notified first; then the chosen severity is converted to
                    // its int code and stored through the callback.
                    myListeners.getMulticaster().stateChanged(new ChangeEvent(this));
                    severityListener.onSeverityChanged(IgnoredSeverity.fromHighlightSeverity(chosenSeverity));
                }
            };
            // The stored int is converted for display; an unknown code throws here, while the
            // panel is being built.
            severityChooser.setChosen(IgnoredSeverity.getHighlightSeverity(initialChosenSeverity));
            JComponent severityChooserComponent = severityChooser.createCustomComponent(severityChooser.getTemplatePresentation());
            add(severityChooserComponent);
        }

        @Override
        public void addChangeListener(ChangeListener changeListener) {
            myListeners.addListener(changeListener);
        }

        @Override
        public void removeChangeListener(ChangeListener changeListener) {
            myListeners.removeListener(changeListener);
        }
    }
}
