/*
 * Adapts Apex member declarations to the platform's MemberInfoBase for refactoring member lists,
 * and supports only method declarations. The constructor derives displayName and isStatic from the
 * method. extractClassMembers keeps the methods among a type's own members that the filter accepts
 * and turns each into an ApexMemberInfo through map2Members.
 */
package com.norvadex.apex.ide.refactoring.util.classMembers;

import com.intellij.openapi.util.Condition;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.ApexPsiFormatUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMemberInfo extends MemberInfoBase<ApexPsiMemberDeclaration> {
    public ApexMemberInfo(@NotNull ApexPsiMemberDeclaration member) {
        super(member);
        // An invalid member triggers an assertion through the inherited logger before its text is
        // formatted.
        LOG.assertTrue(member.isValid());

        if(member instanceof ApexPsiMethodDeclaration) {
            ApexPsiMethodDeclaration method = (ApexPsiMethodDeclaration) member;
            // The display name comes from ApexPsiFormatUtil.formatMethod with the fixed option
            // value passed here. The static flag is read from the method's modifiers.
            displayName = ApexPsiFormatUtil.formatMethod(method, 263);
            isStatic = method.hasModifier("static");
        } else {
            // A non-method member triggers an assertion and then gets neutral values: not static,
            // an empty display name and no overrides.
            LOG.assertTrue(false);
            isStatic = false;
            displayName = "";
            overrides = null;
        }
    }

    public static List<ApexMemberInfo> extractClassMembers(@NotNull ApexPsiTypeDeclaration subclass,
                                                           @NotNull MemberInfoBase.Filter<ApexPsiMemberDeclaration> filter) {
        // Only method declarations survive this step, so other member kinds never reach the
        // constructor's failing branch.
        List<ApexPsiMethodDeclaration> methods = ContainerUtil.filterIsInstance(subclass.getOwnMembers(), ApexPsiMethodDeclaration.class);
        List<ApexPsiMethodDeclaration> filtered = ContainerUtil.filter(methods, new Condition<ApexPsiMethodDeclaration>() {
            public boolean value(ApexPsiMethodDeclaration method) {
                return filter.includeMember(method);
            }
        });
        return map2Members(filtered);
    }

    @NotNull
    public static <T extends ApexPsiMemberDeclaration> List<ApexMemberInfo> map2Members(List<T> members) {
        List<ApexMemberInfo> list = ContainerUtil.map(members, new Function<T, ApexMemberInfo>() {
            @Override
            public ApexMemberInfo fun(T next) {
                return new ApexMemberInfo(next);
            }
        });

        return list;
    }
}
