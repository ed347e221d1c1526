package com.norvadex.apex.psi.impl.resolve;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether the reference under the caret names a field inside a new-instance expression
 * whose created type is an SObject, and reports that SObject.
 */
public class SFSObjectNamedParameterHelper {
    private final ApexPsiReference myRefUnderCaret;

    public SFSObjectNamedParameterHelper(@NotNull ApexPsiReference refUnderCaret) {
        this.myRefUnderCaret = refUnderCaret;
    }

    /**
     * True only when the caret sits inside a class creator of an SObject and the nearest enclosing
     * reference expression is the left side of the enclosing assignment, or the parent reference
     * itself when no assignment encloses it.
     */
    public boolean insideNamePart() {

        final ApexReferenceExpression parentRefExpr = ObjectUtils.tryCast(myRefUnderCaret.getParent(), ApexReferenceExpression.class);
        final ApexNewInstanceExpression enclosingNewInstanceExpr = getEnclosingNewInstanceExpr();

        // Bails out before type inference, since inference needs an enclosing new-instance
        // expression with a class creator.
        if(parentRefExpr == null || enclosingNewInstanceExpr == null || enclosingNewInstanceExpr.getClassCreator() == null){
            return false;
        }

        final MetaSObject creatorSobject = calculateCreatorSObject();
        if(creatorSobject == null){
            return false;
        }

        // Searches upward from the caret up to the enclosing new-instance expression, so the assignment
        // found lies inside it.
        final ApexAssignmentExpression assignmentExpr = PsiTreeUtil.getParentOfType(myRefUnderCaret, ApexAssignmentExpression.class, true, ApexNewInstanceExpression.class);
        //If there is no such assignment expr, than we simply check that our caret is inside this expression
        final ApexExpression leftExpr = assignmentExpr == null ? parentRefExpr : ContainerUtil.getFirstItem(assignmentExpr.getExpressionList());
        //then try to find first ancestor of myRefUnderCaret element that is reference expr and check that it's right under assignment expression
        //or new instance expression
        if(leftExpr!=null && leftExpr.isEquivalentTo(PsiTreeUtil.getParentOfType(myRefUnderCaret, ApexReferenceExpression.class))) {
            return true;
        }
        return false;
    }

    @Nullable
    public ApexPsiSObject getRelatedSObjectAsPsi(){
        // Runs the full insideNamePart check; null from it also gives null here without touching
        // the adapter result.
        MetaSObject sObjectAsMeta = getRelatedSObjectAsMeta();
        ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(myRefUnderCaret.getProject());
        return sObjectAsMeta != null ? adapter.adoptSObject(sObjectAsMeta) : null;
    }

    /**
     * Returns the SObject created by the enclosing new instance expression,
     * or null when the caret is not on a name part inside it.
     */
    @Nullable
    public MetaSObject getRelatedSObjectAsMeta(){
        return insideNamePart() ? calculateCreatorSObject() : null;
    }

    @Nullable
    private MetaSObject calculateCreatorSObject (){
        final ApexNewInstanceExpression newInstance = getEnclosingNewInstanceExpr();
        // The inference provider receives the enclosing new-instance expression as found, which is
        // null if the caret has none; callers reach this only after that case is ruled out.
        final MetaApexType meta = ApexTypeInferenceProvider.getInstance().getTypeInference(newInstance).getInferredType();
        return meta instanceof MetaSObject ? (MetaSObject) meta : null;
    }

    @Nullable
    private ApexNewInstanceExpression getEnclosingNewInstanceExpr() {
        return PsiTreeUtil.getParentOfType(myRefUnderCaret, ApexNewInstanceExpression.class);
    }
}
