/*
 * Supplies parameter hints for Apex method calls and object creation in the editor. When a hint is
 * first requested, findArgumentList locates the enclosing argument list and resolveMethods turns
 * it into candidate method or constructor declarations, which become the items shown. As the caret
 * moves, updateParameterInfo recomputes the current argument index, enables only the candidates
 * whose earlier parameters accept the typed arguments, and picks one to highlight.
 * updateMethodPresentation renders each candidate's signature text with the current parameter
 * marked, and the tab-action methods at the end describe argument-list syntax to the platform's
 * parameter utilities.
 */
package com.norvadex.apex.ide.codeInsight.hint;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandlerWithTabActionSupport;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.ParameterInfoUtils;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.salesforce.impl.meta.components.MetaApexConstructorImpl;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Items are Object because they arrive either as ResolveResult values from resolveMethods or as
 * bare declarations from getParametersForLookup, and updateUI handles both shapes.
 */
public class ApexParameterInfoHandler implements ParameterInfoHandlerWithTabActionSupport<ApexArguments, Object, ApexExpression>, DumbAware {

    /**
     * Parent element types under which the platform's argument-list search accepts an
     * ApexArguments node: method calls and class creators.
     */
    private static final Set<Class> ourArgumentListAllowedParentClassesSet = new HashSet<>(Arrays.asList(ApexCallMethodExpression.class, ApexClassCreator.class));
    /**
     * The platform's argument-list search does not climb past a method or constructor declaration,
     * so a caret inside a body never picks up an enclosing signature.
     */
    private static final Set<? extends Class> ourStopSearch = ContainerUtil.newHashSet(ApexPsiMethodBaseDeclaration.class);

    @Override
    @Nullable
    public ApexArguments findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
        // Builds the initial hint; a null result means no hint is shown.
        final ApexArguments argumentList = findArgumentList(context.getFile(), context.getOffset(), context.getParameterListStart());
        if (argumentList != null) {
            return findMethodsForArgumentList(context, argumentList);
        }

        return null;
    }

    /**
     * Tries three lookups in turn and keeps the first non-null result: the platform search driven
     * by this handler's allowed-parent and stop classes, then the nearest ApexArguments not past a
     * call expression, then the nearest one not past a new-instance expression.
     */
    protected ApexArguments findArgumentList(final PsiFile file, final int offset, final int parameterStart) {
        ApexArguments argumentList = (ApexArguments) ParameterInfoUtils.findArgumentList(file,
                offset, parameterStart, this);

        if (argumentList == null) {
            argumentList = ParameterInfoUtils.findParentOfTypeWithStopElements(file, offset, ApexArguments.class,
                    ApexCallMethodExpression.class,
                    ApexPsiMethodBaseDeclaration.class);
        }

        if (argumentList == null) {
            argumentList = ParameterInfoUtils.findParentOfTypeWithStopElements(file, offset, ApexArguments.class,
                    ApexNewInstanceExpression.class,
                    ApexPsiMethodBaseDeclaration.class);
        }

        return argumentList;
    }

    /**
     * An argument list with no resolvable candidates yields null, so the platform shows no empty
     * hint popup.
     */
    private ApexArguments findMethodsForArgumentList(final CreateParameterInfoContext context,
                                                     @NotNull ApexArguments argumentList) {

        final ResolveResult[] candidates = getMethods(argumentList);

        if (candidates.length == 0) {
            // Refreshes the editor's visible highlighting before giving up on the hint.
            DaemonCodeAnalyzer.getInstance(context.getProject()).updateVisibleHighlighters(context.getEditor());
            return null;
        }

        context.setItemsToShow(candidates);
        return argumentList;
    }

    @NotNull
    protected ResolveResult[] getMethods(@NotNull final ApexArguments arguments) {
        // Resolves with incompleteCode set, so partly typed calls still produce candidates for the
        // popup.
        return resolveMethods(arguments, /* incompleteCode */ true).getSecond();
    }

    @Override
    public void showParameterInfo(@NotNull final ApexArguments arguments,
                                  @NotNull final CreateParameterInfoContext context) {
        // Anchors the hint at the start of the argument list's text.
        context.showHint(arguments, arguments.getTextRange().getStartOffset(), this);
    }

    @Override
    public void updateUI(final Object p, @NotNull final ParameterInfoUIContext context) {
        // A ResolveResult comes from the call-site path; anything else is taken to be a
        // declaration passed straight from a completion lookup item.
        if (p instanceof ResolveResult) {
            ResolveResult info = (ResolveResult) p;

            final ApexPsiMethodBaseDeclaration method = (ApexPsiMethodBaseDeclaration) info.getElement();
            assert method != null;
            // A declaration invalidated by an edit is greyed out instead of rendered.
            if (!method.isValid()) {
                context.setUIComponentEnabled(false);
                return;
            }

            updateMethodPresentation(method, context);
        } else {
            updateMethodPresentation((ApexPsiMethodBaseDeclaration) p, context);
        }
    }

    /**
     * Returns whatever setupUIComponentPresentation returns, or null when the method is no longer
     * valid.
     */
    @Nullable
    public static String updateMethodPresentation(@NotNull final ApexPsiMethodBaseDeclaration method,
                                                  @NotNull final ParameterInfoUIContext context) {
        final CodeInsightSettings settings = CodeInsightSettings.getInstance();

        if (!method.isValid()) {
            context.setUIComponentEnabled(false);
            return null;
        }

        StringBuilder buffer = new StringBuilder();

        // With full signatures enabled, the buffer also gets a prefix and the method name with
        // parentheses; otherwise only the parameter list is shown.
        if (settings.SHOW_FULL_SIGNATURES_IN_PARAMETER_INFO) {

            if (method instanceof ApexPsiMethodDeclaration) {
                //output return type
                buffer.append(method.getParametersPresentableText());
                appendSpaceIfNotEmptyBuff(buffer);
                buffer.append(((ApexPsiMethodDeclaration) method).getTypeClassName());
                appendSpaceIfNotEmptyBuff(buffer);
            }
            buffer.append(method.getName());
            buffer.append("(");
        }

        // The parameter at this index is marked by recording where its text starts and ends in the
        // buffer.
        final int currentParameter = context.getCurrentParameterIndex();
        List<ApexPsiParameter> paramList = method.getFormalParameters();
        final ApexPsiParameter[] parms = paramList.toArray(new ApexPsiParameter[paramList.size()]);
        final int numParams = parms.length;
        int highlightStartOffset = -1;
        int highlightEndOffset = -1;
        // With no formal parameters, the platform's localized "no parameters" text is shown
        // instead.
        if (numParams > 0) {
            for (int j = 0; j < numParams; j++) {
                final ApexPsiParameter param = parms[j];
                final int startOffset = buffer.length();
                // An invalid parameter contributes no text, but its slot and comma still count
                // toward the highlight index.
                if (param.isValid()) {
                    //copy parameter
                    buffer.append(param.getModifierListPresentableText());
                    appendSpaceIfNotEmptyBuff(buffer);
                    buffer.append(param.getTypeClassName());
                    if (param.isVarArg()) {
                        buffer.append("...");
                    }

                    //copy name
                    String name = param.getName();
                    if (name != null) {
                        appendSpaceIfNotEmptyBuff(buffer);
                        buffer.append(name);
                    }
                }
                // The end offset is taken before the separator, so the highlight covers the
                // parameter itself and never the trailing ", ".
                final int endOffset = buffer.length();
                if (j < numParams - 1) {
                    buffer.append(", ");
                }

                // No highlight is recorded for a disabled candidate or for an index outside the
                // list, e.g. index 3 on a two-parameter method leaves both offsets at -1.
                if (context.isUIComponentEnabled() && j == currentParameter) {
                    highlightStartOffset = startOffset;
                    highlightEndOffset = endOffset;
                }
            }
        } else {
            buffer.append(CodeInsightBundle.message("parameter.info.no.parameters"));
        }

        if (settings.SHOW_FULL_SIGNATURES_IN_PARAMETER_INFO) {
            buffer.append(")");
        }

        // Disabled candidates are drawn greyed out, and a Deprecated annotation marks the
        // signature as deprecated.
        return context.setupUIComponentPresentation(buffer.toString(), highlightStartOffset, highlightEndOffset,
                !context.isUIComponentEnabled(), method.hasAnnotation("Deprecated"), false, context.getDefaultParameterColor());
    }

    @Override
    @Nullable
    public ApexArguments findElementForUpdatingParameterInfo(@NotNull final UpdateParameterInfoContext context) {
        // Uses the same lookup as hint creation so the platform can tell whether the caret is
        // still inside the argument list the hint belongs to.
        return findArgumentList(context.getFile(), context.getOffset(), context.getParameterListStart());
    }

    @Override
    public void updateParameterInfo(@NotNull final ApexArguments arguments, @NotNull final UpdateParameterInfoContext context) {
        final PsiElement parameterOwner = context.getParameterOwner();
        // The caret moved into a different argument list, such as a nested call, so this hint is
        // closed.
        if (parameterOwner != arguments) {
            context.removeHint();
            return;
        }

        final int index = getCurrentParameterIndex(arguments, context.getOffset());
        context.setCurrentParameter(index);

        // set highlight of current parameter
        final Object[] candidates = context.getObjectsToView();
        List<ApexExpression> exprList = arguments.getExpressionList();
        final ApexExpression[] args = exprList.toArray(new ApexExpression[exprList.size()]);
        PsiElement realResolve = null;

        // Candidates here are always ResolveResult values, since hint creation stored the array
        // from getMethods as the items to show.
        for (int i = 0; i < candidates.length; i++) {
            final ResolveResult candidate = (ResolveResult) candidates[i];
            final ApexPsiMethodBaseDeclaration method = (ApexPsiMethodBaseDeclaration) candidate.getElement();
            assert method != null;
            if (method.isValid()) {
                List<ApexPsiParameter> paramList = method.getFormalParameters();
                final boolean enabled;
                final ApexPsiParameter[] params = paramList.toArray(new ApexPsiParameter[paramList.size()]);
                // A caret past the last parameter disables a method that has parameters; a
                // no-argument method stays enabled only at index 0. E.g. foo(Integer a) with the
                // caret after one comma has index 1, so 1 <= 1 and it is disabled.
                if (params.length <= index) {
                    enabled = params.length > 0 ? false : index == 0;
                } else {
                    // Every argument typed before the caret must be assignable to its parameter
                    // for the candidate to stay enabled.
                    enabled = isAssignableParametersBeforeGivenIndex(params, args, index);
                }

                context.setUIComponentEnabled(i, enabled);
                // Choosing a highlighted candidate only matters with several overloads, and only
                // for one whose arity matches the typed arguments and which accepts all of them.
                if (candidates.length > 1 && enabled && params.length == args.length &&
                        isAssignableParametersBeforeGivenIndex(params, args, args.length)) {

                    // The exact resolve runs at most once per update; NULL_PSI_ELEMENT records
                    // that it found no single element, so the resolve is not repeated for later
                    // candidates.
                    if (realResolve == null) {
                        realResolve = resolveMethod(arguments);
                        if (realResolve == null) realResolve = PsiUtilCore.NULL_PSI_ELEMENT;
                    }

                    // When no unique target is found, every fully matching candidate is passed to
                    // setHighlightedParameter; otherwise only the resolved declaration is.
                    if (realResolve == PsiUtilCore.NULL_PSI_ELEMENT || realResolve == method) {
                        context.setHighlightedParameter(candidate);
                    }
                }
            }
        }
    }

    /**
     * Counts the comma separators before the caret, so the caret after one comma is at index 1.
     */
    public static int getCurrentParameterIndex(@NotNull final ApexArguments arguments, final int caretOffset) {
        return ParameterInfoUtils.getCurrentParameterIndex(arguments.getNode(), caretOffset, ApexElementTypeHolder.COMMA);
    }

    /**
     * Resolves strictly, with incompleteCode false, and returns the reference's single valid
     * target, or null if there is no reference or no single one.
     */
    @Nullable
    public static PsiElement resolveMethod(@NotNull final ApexArguments arguments) {
        final Pair<ApexPsiReference, ResolveResult[]> pair = resolveMethods(arguments,/*incompleteCode*/ false);
        final ApexPsiReference ref = pair.getFirst();
        return ref != null ? ref.findSingleValidElement(pair.getSecond()) : null;
    }

    /**
     * The returned reference may be null, and the result array is empty when nothing resolves to a
     * method, a constructor or a class.
     */
    @NotNull
    public static Pair<ApexPsiReference, ResolveResult[]> resolveMethods(@NotNull final ApexArguments arguments, final boolean incompleteCode) {
        ResolveResult[] methods = ResolveResult.EMPTY_ARRAY;

        // Strict lookup of the nearest enclosing call that does not go past a new-instance
        // expression, so arguments of a constructor are not taken as a call's arguments.
        final ApexCallMethodExpression callMethod = PsiTreeUtil.getParentOfType(arguments, ApexCallMethodExpression.class, true,
                ApexNewInstanceExpression.class);

        ApexPsiReference ref;
        if (callMethod != null) {
            ref = callMethod.getEntityRef();
            if (ref != null) {
                // Only method declarations are kept from the resolve results, dropping any other
                // kinds of element.
                methods = findAllOfTypeAsArray(ref.multiResolve(incompleteCode), ApexPsiMethodDeclaration.class);
            }
        } else {
            final ApexNewInstanceExpression newInstanceExpr = PsiTreeUtil.getParentOfType(arguments, ApexNewInstanceExpression.class, true,
                    ApexCallMethodExpression.class);
            ref = newInstanceExpr != null ? newInstanceExpr.getConstructorRef() : null;
            if (ref != null) {
                final ResolveResult[] results = ref.multiResolve(incompleteCode);
                methods = findAllOfTypeAsArray(results, ApexPsiConstructorDeclaration.class);
                // When the class has no explicit constructor, the first class declaration found
                // produces a single synthetic no-argument constructor.
                if (methods.length == 0) {
                    // no explicit constructor: fall back to the class's implicit default constructor
                    final ResolveResult foundClass = ContainerUtil.getFirstItem(Arrays.asList(findAllOfTypeAsArray(results, ApexPsiClassDeclaration.class)));
                    if (foundClass != null) {
                        final PsiElement element = foundClass.getElement();
                        if (element instanceof ApexPsiClassDeclaration) {
                            methods = new ResolveResult[]{new DummyImplicitConstructor((ApexPsiClassDeclaration) element)};
                        }
                    }
                }
            }
        }

        return Pair.create(ref, methods);
    }

    @NotNull
    private static ResolveResult[] findAllOfTypeAsArray(@NotNull final ResolveResult[] results, @NotNull final Class<?> ofType) {
        final ResolveResult[] methods;
        methods = ContainerUtil.findAll(results, new Condition<ResolveResult>() {
            @Override
            public boolean value(final ResolveResult result) {
                return ofType.isInstance(result.getElement());
            }
        }).toArray(ResolveResult.EMPTY_ARRAY);
        return methods;
    }

    /**
     * Checks the first index argument/parameter pairs; callers must pass arrays with at least
     * index elements. A parameter whose type cannot be adapted counts as compatible, and index 0
     * always returns true.
     */
    public static boolean isAssignableParametersBeforeGivenIndex(final ApexPsiParameter[] params,
                                                                 final ApexExpression[] args,
                                                                 final int index) {

        for (int j = 0; j < index; j++) {
            final ApexPsiParameter param = params[j];
            final ApexExpression arg = args[j];
            assert param.isValid();

            assert arg.isValid();
            final MetaApexType paramType = ApexPsiMetaAdapterManager.getInstance(param.getProject()).adoptType(param.getTypeRef());
            final MetaApexType argType = ApexTypeInferenceProvider.getInstance().getTypeInference(arg).getInferredType();
            if (paramType == null || paramType.isAssignableFrom(argType)) {
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean couldShowInLookup() {
        return true;
    }

    /**
     * Lets completion lookup items that are method or constructor declarations feed a hint
     * directly; any other item yields null.
     */
    @Nullable
    public Object[] getParametersForLookup(final LookupElement item, final ParameterInfoContext context) {
        if (item == null) return null;

        final PsiElement psiElement = item.getPsiElement();
        if (psiElement instanceof ApexPsiMethodBaseDeclaration) return new Object[]{psiElement};

        return null;
    }

    @Nullable
    public Object[] getParametersForDocumentation(final Object p, final ParameterInfoContext context) {
        return null;
    }

    @Nullable
    public String getParameterCloseChars() {
        // Characters that end or advance an argument while the parameter hint is open.
        return ",){}";
    }

    /**
     * A resolve result for a class that declares no constructor, standing for its implicit default
     * constructor.
     */
    private static class DummyImplicitConstructor implements ResolveResult {

        private final ApexPsiClassDeclaration myClass;

        public DummyImplicitConstructor(@NotNull final ApexPsiClassDeclaration clazz) {
            myClass = clazz;
        }

        @Override
        @Nullable
        public PsiElement getElement() {
            // Builds the constructor element again on each call, from a meta constructor named
            // after the class.
            return createPsiDummyConstructor();
        }

        @Override
        public boolean isValidResult() {
            return true;
        }

        @NotNull
        private ApexPsiConstructorDeclaration createPsiDummyConstructor() {
            return
                    ApexPsiMetaAdapterManager.getInstance(myClass.getProject()).adoptConstructor(new MetaApexConstructorImpl(myClass.getName()));
        }
    }

    public boolean tracksParameterIndex() {
        return true;
    }

    /**
     * Typed argument expressions of the list, in source order, used for tab navigation between
     * arguments.
     */
    @Override
    @NotNull
    public ApexExpression[] getActualParameters(@NotNull final ApexArguments arguments) {
        List<ApexExpression> expressionList = arguments.getExpressionList();
        return expressionList.toArray(new ApexExpression[expressionList.size()]);
    }

    @Override
    @NotNull
    public IElementType getActualParameterDelimiterType() {
        // Token separating arguments for tab navigation; it matches the separator counted in
        // getCurrentParameterIndex.
        return ApexElementTypeHolder.COMMA;
    }

    @Override
    @NotNull
    public IElementType getActualParametersRBraceType() {
        return ApexElementTypeHolder.RBRACE;
    }

    @NotNull
    public Set<? extends Class> getArgListStopSearchClasses() {
        return ourStopSearch;
    }

    @NotNull
    public Set<Class> getArgumentListAllowedParentClasses() {
        return ourArgumentListAllowedParentClassesSet;
    }

    @NotNull
    public Class<ApexArguments> getArgumentListClass() {
        return ApexArguments.class;
    }

    /**
     * Skips the space when the buffer is empty, so rendered text never starts with a space.
     */
    @NotNull
    private static StringBuilder appendSpaceIfNotEmptyBuff(StringBuilder buffer) {
        return buffer.length() > 0 ? buffer.append(" ") : buffer;
    }
}
