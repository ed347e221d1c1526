/*
 * Reports identifiers that clash with reserved words. Each NAME_IDENTIFIER that names a type
 * declaration is compared case-insensitively against a small list of reserved type names. Every
 * identifier's text is then looked up in ReservedName, and an error is raised unless its position
 * permits that reserved word. Permitted positions are references, trigger events, DML keywords,
 * runAs statements, get/set keywords, annotation names, and declarations whose ReservedName allows
 * method, type or variable use.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.codeInsight.ReservedName;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexDmlKeyword;
import com.norvadex.gen.apex.psi.ApexGetOrSetKeyword;
import com.norvadex.gen.apex.psi.ApexSystemRunAsStatement;
import com.norvadex.gen.apex.psi.ApexTriggerAfterEvent;
import com.norvadex.gen.apex.psi.ApexTriggerBeforeEvent;

public class ReservedNamesAnnotator extends ApexAnnotatingVisitor {

    /**
     * Compared ignoring case, so "apexpages" is rejected as a type name too.
     */
    private static final String[] RESERVED_TYPE_NAMES = new String[]{"ApexPages"};

    @Override
    public void visitElement(PsiElement element) {
        super.visitElement(element);

        // Only name-identifier tokens are checked; every other element returns here.
        if (element.getNode().getElementType() != ApexElementTypeHolder.NAME_IDENTIFIER) return;
        // The type-name check is independent of the reserved-word check below, so one identifier
        // can receive two errors.
        if (isTypeDeclaration(element.getParent())) {
            checkTypeName(element);
        }

        ReservedName reservedName = ReservedName.fromString(element.getText());
        // A null result means the text is not a reserved word, so nothing is reported.
        if (reservedName == null || isReservedNameAllowed(element, reservedName)) {
            return;
        }

        checkName(element);
    }

    private void checkName(PsiElement element) {
        String name = element.getText();
        if (isReservedKeyword(name)) {
            createErrorAnnotation(element, ApexBundle.getText("ReservedNamesAnnotator.reserved.name", name));
        }
    }

    private void checkTypeName(PsiElement element) {
        String name = element.getText();
        if (isTypeNameReserved(name)) {
            createErrorAnnotation(element, ApexBundle.getText("ReservedNamesAnnotator.reserved.type.name", name));
        }
    }

    /**
     * Returns true when the reserved word appears where the language accepts it; declaration
     * positions depend on the word's own method, type or variable permissions.
     */
    private static boolean isReservedNameAllowed(PsiElement position, ReservedName reservedName) {
        PsiElement parent = position.getParent();
        return parent instanceof PsiReference ||
                parent instanceof ApexTriggerAfterEvent ||
                parent instanceof ApexTriggerBeforeEvent ||
                parent instanceof ApexDmlKeyword ||
                parent instanceof ApexSystemRunAsStatement ||
                parent instanceof ApexGetOrSetKeyword ||
                ApexPatterns.isAnnotationName().accepts(position) ||
                parent instanceof ApexPsiMethodDeclaration && reservedName.isAcceptableAsMethodName() ||
                parent instanceof ApexPsiTypeDeclaration && reservedName.isAcceptableAsTypeName() ||
                parent instanceof ApexPsiVariableDeclarator && reservedName.isAcceptableAsVariableName();
    }

    private static boolean isReservedKeyword(String name) {
        return ReservedName.isNameReserved(name);
    }

    private static boolean isTypeNameReserved(String name) {
        for (String next : RESERVED_TYPE_NAMES) {
            if (StringUtil.equalsIgnoreCase(next, name)) return true;
        }
        return false;
    }
}
