/*
 * Infers the type of a method call from the overloads its entity reference resolves to, and turns
 * failed resolution into validation exceptions that carry error text and a highlight range.
 * getInferredType and validate run the same evaluation: the first turns a validation exception
 * into null, and the second lets it propagate. Each evaluation resolves the reference again and
 * stores every candidate in a field for getMethodCandidates. It then splits the method results
 * into valid and invalid ones and branches on the valid count: none builds an error through
 * createErrorDescriptor, one yields a type adopted from that method, and more than one is
 * ambiguity.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.util.ApexErrorUtil;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.resolve.helpers.ApexArgumentsTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.resolve.helpers.MethodResolveResult;
import com.norvadex.sf.lang.typeInfer.SFMethodNotFoundTypeInferException;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCallMethodExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexCallMethodExpression> {
    /**
     * Result of the latest multiResolve; it stays null until an evaluation reaches the resolve
     * step and is replaced by each later one.
     */
    private ResolveResult[] myMethodCandidates;

    public ApexCallMethodExpressionTypeInferenceImpl(ApexCallMethodExpression expression) {
        super(expression);
    }

    /**
     * Includes candidates that are not MethodResolveResult, which the valid/invalid split ignores;
     * returns null if no evaluation has resolved yet.
     */
    public ResolveResult[] getMethodCandidates() {
        return myMethodCandidates;
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        try {
            return evalMethodReturnType();
        } catch (SFTypeInferValidationEx ex) {
            // Callers that only need a type get an unknown type instead of an exception.
            return null;
        }
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        // Only a thrown exception matters here; the inferred type is discarded.
        evalMethodReturnType();
    }

    @Nullable
    private MetaApexType evalMethodReturnType() throws SFTypeInferValidationEx {
        ApexPsiEntityReference entityRef = getElement().getEntityRef();
        // With no reference there is nothing to resolve, so the type is unknown, no error is
        // raised and the candidate field keeps its previous value.
        if (entityRef == null)
            return null;
        myMethodCandidates = entityRef.multiResolve(false);

        final List<MethodResolveResult> validResults = new ArrayList<>();
        final List<MethodResolveResult> invalidResults = new ArrayList<>();
        for (ResolveResult methodCandidate : myMethodCandidates) {
            // Candidates of any other ResolveResult type are skipped, so they count as neither
            // valid nor invalid.
            MethodResolveResult methodResolveResult = ObjectUtils.tryCast(methodCandidate, MethodResolveResult.class);
            if (methodResolveResult != null) {
                if (methodCandidate.isValidResult())
                    validResults.add(methodResolveResult);
                else
                    invalidResults.add(methodResolveResult);
            }
        }

        int count = validResults.size();
        final ApexArguments arguments = getElement().getArguments();

        if (count == 0) {
            // No applicable overload: the exception also records whether the qualifier to the left
            // of the method name refers to a built-in item, judged from both its resolved element
            // and its inferred type.
            PsiElement leftRef = entityRef.findLeftReference();
            PsiElement leftRefResolveResult = leftRef instanceof ApexPsiReference ? ((ApexPsiReference) leftRef).resolve() : null;
            ApexTypeInference leftRefInfer = ApexTypeInferenceProvider.getInstance().getTypeInference(leftRef);
            boolean builtInQualifier = ApexErrorUtil.isReferenceToBuiltinItem(entityRef.getProject(), leftRefResolveResult, leftRefInfer);

            final ErrorDescriptor descriptor = createErrorDescriptor(entityRef.getName(), invalidResults, arguments);
            final PsiElement rangeErrorElement = descriptor.getRangeErrorElement();
            // If the descriptor names no single argument, the whole argument list becomes the
            // error range.
            throw new SFMethodNotFoundTypeInferException(descriptor.getErrorMessage(), rangeErrorElement != null ? rangeErrorElement : arguments, builtInQualifier);
        } else if (count == 1) {
            MethodResolveResult validResult = ContainerUtil.getFirstItem(validResults);
            if (validResult == null)
                return null;
            // A valid result whose element is not an Apex method declaration gives an unknown
            // type, not an error.
            final ApexPsiMethodDeclaration resultMethod = ObjectUtils.tryCast(validResult.getElement(), ApexPsiMethodDeclaration.class);
            return resultMethod != null ? adoptOwnedType(resultMethod) : null;
        } else {
            // the type of a composite argument cannot be inferred, so an ambiguous call cannot be reported then
            if (ApexArgumentsTypeInferenceHelper.hasCompositeTypeAsPassedArgument(arguments))
                return null;
            // Two or more valid overloads with no composite argument are reported against the
            // whole argument list.
            throw new SFTypeInferValidationEx("Ambiguous method call", arguments);
        }
    }

    /**
     * Picks the most specific message the invalid candidates allow: "Method not found" when there
     * are none, and cannot-resolve with the actual types when there are several or the first lacks
     * a method declaration or owner. Otherwise it uses a positional wrong-argument message if one
     * applies, and finally cannot-be-applied with the formal types, owner name and actual types.
     * Argument type text always comes from the first invalid candidate.
     */
    @NotNull
    public ErrorDescriptor createErrorDescriptor(final @NotNull String methodName, @NotNull List<MethodResolveResult> invalidMethods, @NotNull ApexArguments arguments) {
        MethodResolveResult methodCandidate = ContainerUtil.getFirstItem(invalidMethods);
        if (invalidMethods.isEmpty() || methodCandidate == null) {
            return new ErrorDescriptor("Method not found");
        }

        List<MetaApexType> actualParamTypes = methodCandidate.getActualParamTypes();
        String argumentTypeNames = joinByCommaAndWrapToBrackets(actualParamTypes);

        ApexPsiMethodDeclaration method = ObjectUtils.tryCast(methodCandidate.getElement(), ApexPsiMethodDeclaration.class);
        ApexPsiTypeDeclaration owner = method != null ? method.getOwner() : null;

        if (invalidMethods.size() > 1 || method == null || owner == null) {
            return new ErrorDescriptor(ApexErrorMessages.getText("cannot.resolve.method", methodName + argumentTypeNames));
        }

        ErrorDescriptor wrongArgumentTypeError = tryToCreateWrongArgumentTypeError(methodCandidate, arguments);
        if (wrongArgumentTypeError != null) return wrongArgumentTypeError;

        List<MetaApexType> formalParameterTypes = methodCandidate.getFormalParamTypes();
        String cannotBeAppliedError = ApexErrorMessages.getText("cannot.be.applied.to", methodName + joinByCommaAndWrapToBrackets(formalParameterTypes), owner.getName(), argumentTypeNames);
        return new ErrorDescriptor(cannotBeAppliedError);
    }

    /**
     * Returns a positional error only when exactly one mismatching index is reported; zero or
     * several mismatches give null, and the caller falls back to the cannot-be-applied text.
     */
    @Nullable
    private static ErrorDescriptor tryToCreateWrongArgumentTypeError(@NotNull MethodResolveResult resolveResult, @NotNull ApexArguments arguments) {
        List<Integer> indexes = resolveResult.getMismatchArgumentIndexes();
        Integer index = ContainerUtil.getFirstItem(indexes);
        if (indexes.isEmpty() || indexes.size() > 1 || index == null)
            return null;

        List<MetaApexType> actualParamTypes = resolveResult.getActualParamTypes();
        // With fewer than two actual argument types no positional message is built, so a
        // single-argument mismatch also gets the general message.
        if (actualParamTypes.size() < 2)
            return null;

        // One index selects the actual type, the formal type and the highlighted argument
        // expression, so it must be in range for all three lists or get throws.
        MetaApexType actual = actualParamTypes.get(index);
        MetaApexType expected = resolveResult.getFormalParamTypes().get(index);
        ApexExpression rangeErrorElement = arguments.getExpressionList().get(index);
        if (actual == null || expected == null || rangeErrorElement == null)
            return null;

        // Messages count from one, so a mismatch at index 1 is reported as argument 2.
        int presentableIndex = index + 1;
        String error = ApexErrorMessages.getText("wrong.argument.type", presentableIndex, actual.getQualifiedName(), expected.getQualifiedName());
        return new ErrorDescriptor(error, rangeErrorElement);
    }

    @NotNull
    private static String joinByCommaAndWrapToBrackets(@NotNull List<MetaApexType> types) {
        // Null types and null qualified names are dropped, so types A, null, B give "(A, B)" by
        // qualified name, and an empty list gives "()".
        String typeNames = types.stream()
                .map(type -> type != null ? type.getQualifiedName() : null)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(", "));
        return '(' + typeNames + ')';
    }

    /**
     * Pairs a message with an optional element to highlight; a null element lets the caller choose
     * the range.
     */
    private static class ErrorDescriptor {
        private final String myErrorMessage;
        private final PsiElement myElement;

        public ErrorDescriptor(@NotNull String errorMessage) {
            this(errorMessage, null);
        }

        public ErrorDescriptor(@NotNull String errorMessage, @Nullable PsiElement rangeErrorElement) {
            myErrorMessage = errorMessage;
            myElement = rangeErrorElement;
        }

        @NotNull
        public String getErrorMessage() {
            return myErrorMessage;
        }

        @Nullable
        public PsiElement getRangeErrorElement() {
            return myElement;
        }
    }
}
