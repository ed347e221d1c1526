package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the candidates that can become a variable of the given kind: expressions with a known,
 * non-void type, no assignment, not the target of one nor the method part of a call, inside a block
 * for a local variable; inside a class, with no call nor use of a local variable or parameter, for a
 * constant.
 */
public class RefactoringCandidatesValidator {
    private final Project myProject;
    private final PsiFile myFile;
    private final Editor myEditor;
    private PsiElement myElementUnderCaret;

    public RefactoringCandidatesValidator(@NotNull Project project, @NotNull PsiFile file, @NotNull Editor editor) {
        myProject = project;
        myFile = file;
        myEditor = editor;
    }

    /**
     * The valid candidates in the order given; throws when none is left.
     */
    @NotNull
    public List<ApexExpression> validateAndGet(@NotNull List<ApexExpression> candidates, @NotNull ApexVariableKind kind) throws InvalidCandidatesException {
        // This is set before the empty check, so getElementUnderCaret has an element to show even
        // when this call throws.
        myElementUnderCaret = candidates.isEmpty() ? myFile.findElementAt(myEditor.getCaretModel().getOffset()) : candidates.get(0);
        if (candidates.isEmpty()) {
            throw new InvalidCandidatesException("Cannot perform refactoring.\nSelected block should represent an expression");
        }
        List<ApexExpression> valid = new ArrayList<>();
        for (ApexExpression candidate : candidates) {
            // The input order is kept, so the innermost valid candidate stays first.
            if (isValid(candidate, kind)) valid.add(candidate);
        }
        if (valid.isEmpty()) {
            throw new InvalidCandidatesException("Cannot perform refactoring.\nNo expression at the caret can become a "
                    + (kind == ApexVariableKind.CONSTANT ? "constant" : "local variable"));
        }
        return valid;
    }

    /**
     * The element the last validation started from, to highlight when it failed.
     */
    @Nullable
    public PsiElement getElementUnderCaret() {
        return myElementUnderCaret;
    }

    /**
     * A constant's value calls no method and uses no local variable or parameter.
     */
    private static boolean isConstant(@NotNull ApexExpression candidate) {
        // processElements stops at the first false. The candidate is a constant only if every
        // element in it, itself included, passes.
        return PsiTreeUtil.processElements(candidate, element -> {
            if (element instanceof ApexCallMethodExpression) return false;
            for (PsiReference reference : element.getReferences()) {
                PsiElement target = reference.resolve();
                // A reference that resolves to nothing passes, since its target is null and has no
                // parent.
                if (target instanceof ApexPsiParameter || PsiTreeUtil.getParentOfType(target, ApexLocalVariable.class) != null) return false;
            }
            return true;
        });
    }

    private boolean isValid(@NotNull ApexExpression candidate, @NotNull ApexVariableKind kind) {
        if (candidate instanceof ApexAssignmentExpression) {
            return false;
        }
        PsiElement parent = candidate.getParent();
        // Index 0 is the left-hand side, which is assigned to and is not a value.
        if (parent instanceof ApexAssignmentExpression && ((ApexAssignmentExpression) parent).getExpressionList().indexOf(candidate) == 0) {
            return false;
        }
        // The method part of a call, such as "a.foo" in "a.foo()", is not a value.
        if (parent instanceof ApexCallMethodExpression && ((ApexCallMethodExpression) parent).getExpression() == candidate) {
            return false;
        }
        // a candidate outside the file tree stands for text of the file
        PsiElement place = candidate.getContext() instanceof DummyHolder ? myFile.findElementAt(myEditor.getCaretModel().getOffset()) : candidate;
        // A local variable needs a statement or a block around the place it is declared.
        if (kind == ApexVariableKind.LOCAL_VARIABLE && PsiTreeUtil.getParentOfType(place, ApexBlockElement.class) == null
                && PsiTreeUtil.getParentOfType(place, ApexBlock.class) == null) {
            return false;
        }
        // A constant needs an enclosing class to be declared in.
        if (kind == ApexVariableKind.CONSTANT && (PsiTreeUtil.getParentOfType(place, ApexClassDeclaration.class) == null || !isConstant(candidate))) {
            return false;
        }
        // Type inference runs only for candidates that pass the checks above.
        MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(candidate).getInferredType();
        // An unknown type or void cannot be the type of a variable.
        return type != null && type != NewPrimitiveMetaManager.getInstance(myProject).VOID();
    }
}
