/*
 * Reports Apex parameter problems for properties of JS object literals tied to a Lightning async
 * call. For each visited property, it finds the enclosing async call through the setParams
 * reference provider and resolves the property name. A name that does not resolve to an Apex
 * parameter is reported as unknown. A name that resolves to a parameter whose name is spelled
 * differently is reported as a case mismatch.
 */
package com.norvadex.js.lightning.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.apex.ide.codeInsight.inspections.ApexBaseInspection;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.js.lightning.JSLightningActionSetParamsReferenceProvider;
import lombok.val;

import org.jetbrains.annotations.NotNull;

import static com.intellij.util.ObjectUtils.tryCast;
import static com.norvadex.apex.ApexBundle.getText;

public class LightningJSSetParamsFunctionInspection extends ApexBaseInspection {

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JSElementVisitor() {
            @Override
            public void visitJSProperty(JSProperty node) {
                // A null result means the property is not part of a recognized setParams call, so
                // nothing is checked.
                val method = JSLightningActionSetParamsReferenceProvider.findAsyncCallForSetParamsMethod(node);
                if (method == null) {
                    return;
                }
                val reference = node.getPropertyNameReference();
                if (reference == null) {
                    return;
                }
                // tryCast gives null both when the name resolves to nothing and when it resolves
                // to something other than an Apex parameter, so both cases count as an unknown
                // parameter.
                val resolve = tryCast(reference.resolve(), ApexPsiParameter.class);
                TextRange range = ElementManipulators.getValueTextRange(node);
                if (resolve == null) {
                    val message = getText("unknown.parameter.error", method.getCallingMethod().getName());
                    holder.registerProblem(node.getNameIdentifier(), range, message);
                    return;
                }
                // This fires only when resolution succeeded against a differently spelled name,
                // e.g. the property `recordid` resolving to the parameter `recordId`.
                if (!reference.getCanonicalText().equals(resolve.getName())) {
                    val message = getText("wrong.name.case.error", "Parameter", reference.getCanonicalText(), resolve.getName());
                    holder.registerProblem(node.getNameIdentifier(), range, message);
                }
            }
        };
    }
}
