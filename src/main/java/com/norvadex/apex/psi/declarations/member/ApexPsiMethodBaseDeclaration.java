/*
 * Base for Apex method-like declarations that narrows formal parameters to a non-null list and
 * renders any given parameter list as text, without using the receiver.
 */
package com.norvadex.apex.psi.declarations.member;

import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.sf.lang.SFPsiMethodBaseDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiMethodBaseDeclaration extends ApexPsiMemberDeclaration, SFPsiMethodBaseDeclaration {
    @Override
    @NotNull
    List<ApexPsiParameter> getFormalParameters();

    /**
     * Example: Integer a followed by varargs String b gives "(Integer a, String... b)", and an
     * empty list gives "()".
     */
    @NotNull
    default String buildParameterPresentableText(@NotNull List<ApexPsiParameter> parameters) {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("(");
        for (final ApexPsiParameter parameter : parameters) {
            final String parameterName = parameter.getName();
            // Unnamed parameters are dropped completely, type included.
            if (parameterName == null) continue;
            // Checking the buffer length instead of the loop position means a skipped first
            // parameter leaves no leading comma.
            if (buffer.length() > "(".length()) {
                buffer.append(", ");
            }
            buffer.append(parameter.getTypeClassName());
            if (parameter.isVarArg()) {
                buffer.append("...");
            }
            buffer.append(" ");
            buffer.append(parameterName);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
