/*
 * Describes the method behind an Apex call for the hint framework. getHintInfo resolves the call
 * through the subclass's resolveToMethod and returns the method's name with its formal parameter
 * names in order.
 */
package com.norvadex.apex.ide.codeInsight.hint;

import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexInlayParameterHintsProviderBase implements InlayParameterHintsProvider {

  @Nullable
  @Override
  public HintInfo.MethodInfo getHintInfo(@NotNull PsiElement element) {
    if(!(element instanceof ApexCallMethodExpression)) return null;

    final ApexPsiMethodBaseDeclaration method = resolveToMethod((ApexCallMethodExpression) element);
    // Unresolved calls, and methods with a null or empty name, get no info.
    if (method == null || StringUtil.isEmpty(method.getName())) return null;

    final List<String> paramNames = method.getFormalParameters()
        .stream()
        .map(ApexPsiParameter::getName)
        .map(it -> Optional.ofNullable(it).orElse(""))
        .collect(Collectors.toList());
    return new HintInfo.MethodInfo(method.getName(), paramNames);
  }

  @Nullable
  protected abstract ApexPsiMethodBaseDeclaration resolveToMethod(@NotNull ApexCallMethodExpression call);
}
