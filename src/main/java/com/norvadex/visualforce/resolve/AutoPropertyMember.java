/*
 * Presents a getter-style Apex method as a property-like member: its name drops a leading "get"
 * and lowercases the first letter, and renaming writes the "get" prefix back onto the method.
 * Navigation, quick documentation, highlighting and completion all refer to or describe that same
 * method. The method is passed to the superclass twice and kept in a field, so every override
 * reads from one declaration.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighterColors;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.util.ApexStringUtil;

import icons.ApexGrammarIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AutoPropertyMember extends ImplicitMembersProvider.RenameableTypedMember {
    private final ApexPsiMethodDeclaration myAutoPropertyMethod;

    public AutoPropertyMember(@NotNull ApexPsiMethodDeclaration method) {
        super(method, method);
        myAutoPropertyMethod = method;
    }

    @Override
    @NotNull
    public String getName() {
        // The name is derived on every call rather than cached, so it follows renames of the
        // underlying method.
        return createAutoPropertyName(myAutoPropertyMethod.getName());
    }

    // "getFooBar" becomes "fooBar"
    @NotNull
    private static String createAutoPropertyName(@Nullable String methodName) {
        // A null method name becomes "". Only a leading "get" is trimmed, so "getFooBar" gives
        // "FooBar", while "fetchX" keeps its text.
        methodName = methodName != null ? StringUtil.trimStart(methodName, "get") : "";
        // A method named exactly "get" trims to "" and is returned unchanged rather than passed to
        // lowercaseFirstLetter.
        if (StringUtil.isEmpty(methodName)) {
            return methodName;
        }
        return ApexStringUtil.lowercaseFirstLetter(methodName);
    }

    @Override
    @NotNull
    public PsiElement getNavigationElement() {
        return myAutoPropertyMethod;
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Inverse of createAutoPropertyName: renaming the property to "fooBar" renames the method
        // to "getFooBar", so the next getName() yields "fooBar" again.
        return myAutoPropertyMethod.setName("get" + StringUtil.capitalize(name));
    }

    @Override
    @Nullable
    public String getQuickDocInfo() {
        StringBuilder buff = new StringBuilder();
        // The documentation lists the owner info first, then the method signature, then the
        // derived property name in bold.
        ApexDocumentationProvider.appendOwnerInfo(buff, myAutoPropertyMethod);
        buff.append("<i>Refer to method:</i> ")
                .append(ApexDocumentationProvider.generateMethodSignatureInfo(myAutoPropertyMethod)).append("\n");
        buff.append(String.format("<i>Auto-Property:</i> <b>%s</b>", getName()));
        return buff.toString();
    }


    @Override
    @Nullable
    public TextAttributesKey getTextAttributesKey() {
        return ApexSyntaxHighlighterColors.INSTANCE_FIELD;
    }

    @Override
    @NotNull
    public LookupElement getLookupElement() {
        LookupElementBuilder lookupElement = LookupElementBuilder.create(getName())
                .withTypeText(myAutoPropertyMethod.getTypeClassName())
                .withIcon(ApexIconPatcher.getMemberIcon(myAutoPropertyMethod, ApexGrammarIcons.Property_logo));
        // Priority 103 sets where this entry ranks among other prioritized completion entries,
        // with higher priorities listed earlier.
        return PrioritizedLookupElement.withPriority(lookupElement, 103);
    }

    @Override
    public boolean isEquivalentTo(PsiElement that) {
        if (this == that) {
            return true;
        }
        // Only an exact class match qualifies, so subclasses and other member kinds are never
        // equivalent.
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        AutoPropertyMember thatInst = (AutoPropertyMember) that;
        // Equivalence needs the identical method object, compared by reference, as well as names
        // that match ignoring case.
        return StringUtil.equalsIgnoreCase(getName(), thatInst.getName())
               && myAutoPropertyMethod == thatInst.myAutoPropertyMethod;
    }
}
