/*
 * Computes inline parameter-name hints for Apex method calls. getParameterHints handles only call
 * expressions. computeParameterHints first keeps the arguments that are neither references nor
 * nested calls, then resolves the call to a method declaration. When the argument count equals the
 * formal parameter count, it pairs each kept argument with the formal at the same index and places
 * that formal's name at the argument's text offset. No default blacklist or blacklist language is
 * supplied.
 */
package com.norvadex.apex.ide.codeInsight.hint;

import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.SmartList;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.RandomAccess;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInlayParameterHintsProvider extends ApexInlayParameterHintsProviderBase {

  @Override
  @NotNull
  public List<InlayInfo> getParameterHints(PsiElement element) {
    if (element instanceof ApexCallMethodExpression) {
      return computeParameterHints((ApexCallMethodExpression)element);
    }
    return Collections.emptyList();
  }

  @NotNull
  private List<InlayInfo> computeParameterHints(final ApexCallMethodExpression call) {
    final List<ApexExpression> actualParams = call.getArguments().getExpressionList();

    if (actualParams.isEmpty()) {
      return Collections.emptyList();
    }

    // Filtering runs before resolution, so a call whose arguments are all references or calls is
    // never resolved.
    final List<ParameterAtPosition> unclearActuals = filterUnclearParameters(actualParams);
    if(unclearActuals.isEmpty()){
      return Collections.emptyList();
    }

    final ApexPsiMethodBaseDeclaration method = resolveToMethod(call);
    if (method != null) {
      // Hints appear only on an exact count match; a call with three arguments resolved to a
      // two-parameter method yields no hints at all.
      if (actualParams.size() == method.getFormalParameters().size()) {
        final ArrayList<InlayInfo> result = new ArrayList<InlayInfo>(actualParams.size());
        for (ParameterAtPosition nextActual : unclearActuals) {
          final ApexPsiParameter nextFormal = nextActual.chooseFormalParameter(method);
          // With equal counts every index is in range; the check still skips an argument that has
          // no matching formal.
          if (nextFormal == null) continue;
          final String nextParamName = nextFormal.getName();
          // Formals with a null or empty name are skipped, so the result can be shorter than the
          // list of kept arguments.
          if (!StringUtil.isEmpty(nextParamName)) {
            result.add(new InlayInfo(nextParamName, nextActual.getTextOffset()));
          }
        }
        return result;
      }
    }

    return Collections.emptyList();
  }

  @Override
  @NotNull
  public Set<String> getDefaultBlackList() {
    return Collections.emptySet();
  }

  @Nullable
  @Override
  public Language getBlackListDependencyLanguage(){
    return null;
  }

  @Nullable
  @Override
  protected ApexPsiMethodBaseDeclaration resolveToMethod(@NotNull ApexCallMethodExpression call) {
    // Yields null when the call has no reference, the reference resolves to nothing, or it
    // resolves to something other than a method declaration.
    return Optional.ofNullable(call.getEntityRef())
        .map(PsiReference::resolve)
        .filter(ApexPsiMethodBaseDeclaration.class::isInstance)
        .map(ApexPsiMethodBaseDeclaration.class::cast)
        .orElse(null);
  }

  // Collects the arguments that are not self-explanatory, together with their positions
  @NotNull
  private List<ParameterAtPosition> filterUnclearParameters(@NotNull List<ApexExpression> actuals) {
    // The loop reads by index, so a list that is not random-access would make each get slow.
    assert actuals.isEmpty() || actuals instanceof RandomAccess;

    // The list is created only when needed; if every argument is clear, the shared empty list is
    // returned.
    List<ParameterAtPosition> result = null;
    for(int idx = 0; idx < actuals.size(); idx++){
      ApexExpression next = actuals.get(idx);
      if(!isClearExpression(next)){
        if(result == null) result = new SmartList<>();
        // The index is kept so that, for example, a literal passed second is matched with formal
        // parameter 1.
        result.add(new ParameterAtPosition(next, idx));
      }
    }
    return result == null ? Collections.emptyList() : result;
  }

  // References and method calls need no parameter name hint
  private boolean isClearExpression(ApexExpression expression){
    if(expression instanceof ApexReferenceExpression) return true;
    if(expression instanceof ApexCallMethodExpression) return true;
    return false;
  }

  private static class ParameterAtPosition {
    private final ApexExpression myParam;
    private final int myIndex; // 0-based index

    public ParameterAtPosition(@NotNull ApexExpression param, int index) {
      myParam = param;
      myIndex = index;
    }

    public int getTextOffset() {
      return myParam.getTextOffset();
    }

    @Nullable
    public ApexPsiParameter chooseFormalParameter(ApexPsiMethodBaseDeclaration method) {
      final List<ApexPsiParameter> formalParams = method.getFormalParameters();
      assert formalParams.isEmpty() || formalParams instanceof RandomAccess;
      // An index at or past the end of the formal list gives null instead of throwing.
      return formalParams.size() <= myIndex ? null : formalParams.get(myIndex);
    }
  }
}
