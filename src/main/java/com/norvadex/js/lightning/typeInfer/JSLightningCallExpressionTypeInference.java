/*
 * Infers the Lightning meta type that a JS method call produces. It first infers the type of the
 * qualifier before the dot and maps that type to a JS meta class, either the component class or
 * the action class. It then picks the method of that class with the called name and hands the
 * call's argument list to the JSMethodHandler registered for that method. If any step yields null,
 * the whole result is null.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiQualifiedReference;
import com.norvadex.js.lightning.JSLightningMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAsyncCall;
import lombok.val;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import static com.intellij.util.ObjectUtils.tryCast;

public class JSLightningCallExpressionTypeInference extends JSLightningTypeInferenceBase<JSCallExpression> {
    public JSLightningCallExpressionTypeInference(JSCallExpression psiElement) {
        super(psiElement);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        // If the qualifier's type cannot be inferred, the chain stops here and returns null.
        return Optional.ofNullable(getCalleeType())
                .map(this::getCallingMethodReturnType)
                .orElse(null);
    }

    /**
     * Invokes the type inference for the callee expression, i.e. everything that stands before dot in expression
     * <i>$A.enqueueAction</i> of <i>$A.enqueueAction()</i>
     *
     * @return inferred type or null
     */
    private MetaApexType getCalleeType() {
        // An unqualified call has no callee element, so inference ends with null.
        return Optional.of(getElement())
                .map(JSLightningCallExpressionTypeInference::getCalleeElement)
                .map(this::getInferredTypeOf)
                .orElse(null);
    }


    /**
     * Example: for `cmp.get("c.save")`, if `cmp` infers to a component type, it maps to the
     * component JS class and that class's `get` method is selected. The registered Component/get
     * handler then resolves the first argument. The original callee type is passed on to the
     * handler as well.
     */
    private MetaApexType getCallingMethodReturnType(MetaApexType calleeLightningType) {
        return Optional.of(calleeLightningType)
                .map(this::getCalleeJsType)
                .map(it -> {
                    val callingJsMethodName = getCallingMethodName(getElement());
                    return getCallingJsMethod(it, callingJsMethodName);
                })
                .map(JSLightningCallExpressionTypeInference::getJSMethodHandler)
                .map(it -> it.getInferredType(calleeLightningType, getElement().getArgumentList()))
                .orElse(null);
    }


    private static JSMethodHandler getJSMethodHandler(MetaJsMethod method) {
        return JSMethodHandlerRegistry.getInstance().getMethodHandler(method);
    }

    /**
     * Names are compared case-sensitively, and the first matching method wins. The result is null
     * if no method matches.
     */
    private static MetaJsMethod getCallingJsMethod(MetaJsClass type, String methodName) {
        return type.getMethods().stream()
                .filter(method -> JSMethodHandlerRegistry.jsMethodNameEquals(method.getName(), methodName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Null when the call's method expression is not a reference expression.
     */
    private static String getCallingMethodName(JSCallExpression element) {
        return getMethodRefExpression(element)
                .map(PsiQualifiedReference::getReferenceName)
                .orElse(null);
    }

    private MetaJsClass getCalleeJsType(MetaApexType type) {
        return getJsTypeForLightningType(type, getProject());
    }

    /**
     * Only component types and async-call (action) types have a JS class; every other type yields
     * null, which ends call inference.
     */
    public static MetaJsClass getJsTypeForLightningType(MetaApexType lightningType, Project project) {
        val jsLightningMetaManager = JSLightningMetaManager.getInstance(project);
        if (lightningType instanceof MetaAbstractLightningComponent) {
            return jsLightningMetaManager.getComponentClass();
        }
        if (lightningType instanceof MetaLightningAsyncCall) {
            return jsLightningMetaManager.getActionClass();
        }
        return null;
    }


    private static Optional<JSReferenceExpression> getMethodRefExpression(JSCallExpression callExpression) {
        return Optional.of(callExpression)
                .map(JSCallExpression::getMethodExpression)
                .map(methodExpr -> tryCast(methodExpr, JSReferenceExpression.class));
    }

    /**
     * For `$A.enqueueAction()` this returns `$A`; for `foo()` the qualifier is null, so the result
     * is null.
     */
    @Nullable
    public static JSExpression getCalleeElement(JSCallExpression callExpression) {
        return getMethodRefExpression(callExpression)
                .map(JSReferenceExpression::getQualifier)
                .orElse(null);
    }
}
