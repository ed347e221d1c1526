/*
 * Wraps a PSI element (a method, field, field declarator or constructor) as an entry in the member
 * chooser tree. Each entry is shown as text plus the element's icon, under a parent node for its
 * owning type. The owner is resolved once in the constructor, while the parent node is built
 * lazily on first request unless one was supplied. The text is built per element kind as
 * name:type, or as a parameter list for constructors.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.psi.PsiNamedElement;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexType;

import java.awt.Font;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexClassMember implements ClassMemberWithElement {

    /**
     * A shared zero-length array for callers that need an empty result.
     */
    public static final ApexClassMember[] EMPTY_ARRAY = new ApexClassMember[0];

    private final PsiNamedElement myPsi;
    private final ApexPsiTypeDeclaration myOwner;
    /**
     * This is not final because getParentNodeDelegate fills it lazily when no chooser base was
     * passed in.
     */
    private MemberChooserObject myChooserBase;

    /**
     * Constructor without chooser Object base. Try to resolve it from owner PSI
     */
    public ApexClassMember(@NotNull PsiNamedElement psi) {
        this(psi, null);
    }

    public ApexClassMember(@NotNull PsiNamedElement psi, @Nullable MemberChooserObject chooserBase) {
        myPsi = psi;
        myChooserBase = chooserBase;
        ApexPsiMemberDeclaration parent = null;
        // A declarator takes its owner from the field declaration that holds it, and an element
        // that is not a member declaration leaves the owner null.
        if (myPsi instanceof ApexFieldDeclarator) {
            parent = ((ApexFieldDeclarator) myPsi).getContainingField();
        } else if (myPsi instanceof ApexPsiMemberDeclaration) {
            parent = (ApexPsiMemberDeclaration) myPsi;
        }

        myOwner = parent != null ? parent.getOwner() : null;
    }

    @Override
    @NotNull
    public PsiNamedElement getElement() {
        return myPsi;
    }

    @Nullable
    public ApexPsiTypeDeclaration getOwner() {
        return myOwner;
    }

    @Override
    public MemberChooserObject getParentNodeDelegate() {
        // When the owner is null the cache stays null, so this branch runs again on every call and
        // still yields null.
        if (myChooserBase == null) {
            ApexPsiTypeDeclaration owner = getOwner();
            myChooserBase = owner != null ? new MemberChooserObjectBase(owner.getName(), owner.getIcon(0)) : null;
        }

        return myChooserBase;
    }

    @Override
    public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
        component.append(getText(), new SimpleTextAttributes(Font.PLAIN, tree.getForeground()));
        component.setIcon(myPsi.getIcon(0));
    }

    public String getText() {
        // Each branch gives name:type, so a method count whose type has the qualified name
        // Outer.Inner shows as count:Outer.Inner. A method whose type class cannot be resolved,
        // and any element kind not listed here, yields null.
        if (myPsi instanceof ApexPsiMethodDeclaration) {
            ApexPsiMethodDeclaration method = (ApexPsiMethodDeclaration) myPsi;
            ApexPsiTypeDeclaration typeClass = method.getTypeClass();
            if (typeClass == null) {
                return null;
            }
            return method.getName() + ":" + typeClass.getQualifiedName();
        } else if (myPsi instanceof ApexFieldDeclaration) {
            ApexFieldDeclaration field = (ApexFieldDeclaration) myPsi;
            ApexType type = field.getType();
            // For a declaration with several declarators, only the first name is shown.
            return ApexGenerateMembersUtil.getFirstDeclaratorName(field) + ":" + type.getText();
        } else if (myPsi instanceof ApexFieldDeclarator) {
            ApexFieldDeclarator fieldDeclarator = (ApexFieldDeclarator) myPsi;
            return fieldDeclarator.getName() + ":" + fieldDeclarator.getContainingField().getTypeClassName();
        } else if (myPsi instanceof ApexConstructorDeclaration) {
            return getTextForConstructor();
        }

        return null;
    }

    private String getTextForConstructor() {
        ApexConstructorDeclaration constructor = (ApexConstructorDeclaration) myPsi;
        ApexParameterList parameterList = constructor.getParameterList();
        StringBuilder buffer = new StringBuilder();
        buffer.append(constructor.getName())
                .append("(");
        // Each parameter adds name:type followed by a two-character separator, giving text such as
        // Foo(a:Integer, b:String, before trimming.
        for (ApexParameter parameter : parameterList.getParameterList()) {
            buffer
                    .append(parameter.getName() + ":" + parameter.getType().getText())
                    .append(", ");
        }
        // strip the trailing separator only when parameters were appended
        if (!parameterList.getParameterList().isEmpty()) {
            // Deleting the last two characters turns Foo(x:Integer, into Foo(x:Integer, and the
            // closing bracket then makes Foo(x:Integer).
            buffer.delete(buffer.length() - 2, buffer.length());
        }
        buffer.append(")");

        return buffer.toString();
    }

}
