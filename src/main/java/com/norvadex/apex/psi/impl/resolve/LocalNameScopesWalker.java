/*
 * Walks the scopes visible from a reference, from the innermost outward, and hands each local name
 * it finds to consume and each enclosing type to consumeTypeMembers, which subclasses implement.
 * When the reference is a named SObject parameter, only that SObject's fields are reported.
 * Otherwise it climbs block by block and reports declarations on the way. These are catch
 * parameters, for-loop variables and local variables in the ancestors it passes, and declarations
 * that come earlier among the siblings of each block. After that come the enclosing method's
 * formal parameters and then each enclosing type's members. Because of this order, nearer
 * declarations reach consume first.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexNormalForControl;

import java.util.Collection;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalNameScopesWalker {
    /**
     * Reference all lookups start from; every ancestor and sibling walk is relative to it.
     */
    private final ApexPsiReference myStartPosition;

    public LocalNameScopesWalker(@NotNull final ApexPsiReference startPosition) {
        myStartPosition = startPosition;
    }

    public void processLocalNameScopes() {
        final SFSObjectNamedParameterHelper sObjectNamedParameterHelper = new SFSObjectNamedParameterHelper(myStartPosition);
        final ApexPsiSObject sObject = sObjectNamedParameterHelper.getRelatedSObjectAsPsi();

        // An SObject named parameter uses a separate scope: its fields are consumed and locals,
        // parameters and type members are skipped.
        if (sObject != null) {
            consumeAll(sObject.getFields());
            return;
        }

        // Each step climbs from the last block element to the next enclosing one, consuming
        // headers met on the way, then scans that block's earlier siblings.
        for (ApexBlockElement blockElement = climbUntilBlockElement(myStartPosition); blockElement != null; blockElement = climbUntilBlockElement(blockElement)) {
            processPrecedingSiblings(blockElement);
        }

        final ApexPsiMethodBaseDeclaration enclosingMethod = getParentOfType(myStartPosition, ApexPsiMethodBaseDeclaration.class);
        if (enclosingMethod != null) {
            consumeAll(enclosingMethod.getFormalParameters());
        }

        processEnclosingTypeMembers();
    }

    @Nullable
    private ApexBlockElement climbUntilBlockElement(@NotNull final PsiElement startPosition) {
        // The climb ends at the file; returning null there is what stops the block loop in
        // processLocalNameScopes.
        for (PsiElement parent = startPosition.getParent(); !(parent instanceof PsiFile); parent = parent.getParent()) {
            if (parent instanceof ApexBlockElement) {
                return (ApexBlockElement)parent;
            }

            // Ancestors that are not block elements go through the switch; only catch blocks,
            // normal for-controls and local variables contribute names, and other node kinds are
            // ignored.
            new ApexPsiSwitch.VoidSwitch() {
                @Override
                protected void voidCaseCatchBlock(ApexCatchBlock catchBlock) {
                    consume(catchBlock.getParameter());
                }

                @Override
                protected void voidCaseNormalForControl(ApexNormalForControl forControl) {
                    consumeNormalForControl(forControl);
                }

                @Override
                protected void voidCaseLocalVariable(ApexLocalVariable localVar) {
                    consumeLocalVar(localVar);
                }
            }.switchElement(parent);

        }
        return null;
    }

    private void processEnclosingTypeMembers() {
        ApexPsiTypeDeclaration enclosingType = getParentOfType(myStartPosition, ApexPsiTypeDeclaration.class);
        // getParentOfType is strict, so passing the current type yields the next outer one;
        // members are consumed innermost type first.
        while (enclosingType != null) {
            consumeTypeMembers(enclosingType);
            enclosingType = getParentOfType(enclosingType, ApexPsiTypeDeclaration.class);
        }
    }

    private void processPrecedingSiblings(@NotNull final ApexBlockElement anchor) {
        // Walking backwards means only declarations written before the anchor are visible, nearest
        // first.
        for (PsiElement prevSibling = anchor.getPrevSibling(); prevSibling != null; prevSibling = prevSibling.getPrevSibling()) {
            if (prevSibling instanceof PsiWhiteSpace) continue;
            if (prevSibling instanceof PsiComment) continue;

            new ApexPsiSwitch.VoidSwitch() {
                @Override
                protected void voidCaseBlockElement(ApexBlockElement blockElement) {
                    // A sibling block element contributes only when it holds a local variable
                    // declaration.
                    ApexLocalVariable localVar = blockElement.getLocalVariable();
                    if (localVar != null) {
                        consumeLocalVar(localVar);
                    }
                }

                @Override
                protected void voidCaseNormalForControl(ApexNormalForControl forControl) {
                    consumeNormalForControl(forControl);
                }

                @Override
                protected void voidCaseForEachForControl(ApexForeachForControl forControl) {
                    consume(forControl.getParameter());
                }
            }.switchElement(prevSibling);
        }
    }

    private void consumeLocalVar(@NotNull final ApexLocalVariable localVar) {
        consumeAll(localVar.getLocalVariableDeclaratorList());
    }

    private void consumeNormalForControl(@NotNull final ApexNormalForControl forControl) {
        final ApexForInit init = forControl.getForInit();
        // The init part may be missing or hold no declarators, so both levels are null-checked.
        final ApexForInitDeclarators initDeclarators = init != null ? init.getForInitDeclarators() : null;
        if (initDeclarators != null) {
            consumeAll(initDeclarators.getLocalVariableDeclaratorList());
        }
    }

    private void consumeAll(@NotNull final Collection<? extends PsiElement> list) {
        for (PsiElement e : list) {
            consume(e);
        }
    }

    /**
     * Accepts null, because catch and foreach parameters are passed on without a check.
     */
    public abstract void consume(@Nullable final PsiElement localName);

    /**
     * Called once per enclosing type, from the innermost outward.
     */
    public abstract void consumeTypeMembers(@NotNull final ApexPsiTypeDeclaration typeDeclaration);

    @Nullable
    @Contract("null, _ -> null")
    private static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> ofType) {
        return PsiTreeUtil.getParentOfType(element, ofType);
    }
}
