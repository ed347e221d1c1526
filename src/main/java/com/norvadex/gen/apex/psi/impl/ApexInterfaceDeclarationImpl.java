/*
 * Models an interface declaration whose children come from two sources: its extends clause, method
 * declarations and modifier list are read as stub children, while misplaced types and the name
 * token are read from the AST. Stub-backed getters can therefore answer from an index without
 * parsing the file, whereas the other two force the syntax tree to load. Apex visitors are routed
 * to their interface-declaration callback.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiInterfaceDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.type.ApexInterfaceDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexMisplacedType;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInterfaceDeclarationImpl extends ApexPsiInterfaceDeclarationImpl implements ApexInterfaceDeclaration {
    /**
     * Stub-based construction lets indexes create this element before any source has been parsed.
     */
    public ApexInterfaceDeclarationImpl(ApexInterfaceDeclarationStub stub, IStubElementType nodeType){
        super(stub, nodeType);
    }
    public ApexInterfaceDeclarationImpl(ASTNode node)
    {
        super(node);
    }

    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitInterfaceDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // Only ApexVisitor instances get the specific callback; other visitors get the inherited
        // behaviour.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public ApexExtendsClause getExtendsClause() {
        // Returns null for an interface with no extends clause, so callers must handle its
        // absence.
        return PsiTreeUtil.getStubChildOfType(this, ApexExtendsClause.class);
    }

    @Override
    @NotNull
    public List<ApexInterfaceMethodDeclaration> getInterfaceMethodDeclarationList() {
        // Reads method declarations from the stub children, giving an empty list for an interface
        // with no methods.
        List<ApexInterfaceMethodDeclaration> result = PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexInterfaceMethodDeclaration.class);
        return result;
    }

    @Override
    @NotNull
    public List<ApexMisplacedType> getMisplacedTypeList() {
        // Unlike the stub-backed getters, this walks the AST, so calling it on a stub-only element
        // loads the full tree.
        List<ApexMisplacedType> result = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexMisplacedType.class);
        return result;
    }

    @Override
    @NotNull
    public ApexModifierList getModifierList() {
        // A modifier list is required even when the interface has no modifiers; notNullChild backs
        // that contract.
        ApexModifierList result = notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
        return result;
    }

    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        // The name token is searched by element type among the AST children and is null when the
        // source has no name yet, such as while typing.
        PsiElement result = findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
        return result;
    }

}
