/*
 * Application service that maps a JS class name and a method name to a JSMethodHandler. The
 * constructor registers two handlers for the "Component" class. The find handler resolves the
 * first string-literal argument to a Lightning tag with an id and returns that tag's adapted type.
 * The get handler resolves the literal to an Apex method, wrapped as an async call, or to an Apex
 * type declaration. getMethodHandler looks up by the method owner's class name and then the method
 * name, and returns null when no handler is registered.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningAsyncCallImpl;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;
import lombok.val;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import static com.intellij.util.ObjectUtils.tryCast;

public class JSMethodHandlerRegistry {
    public static final String FIND_METHOD_NAME = "find";
    public static final String GET_METHOD_NAME = "get";


    public static JSMethodHandlerRegistry getInstance() {
        return ServiceManager.getService(JSMethodHandlerRegistry.class);
    }

    /**
     * Outer key is the JS class name and inner key is the method name; entries are added only from
     * the constructor.
     */
    private final Map<String, Map<String, JSMethodHandler>> myClass2Method2Handler = new HashMap<>();

    public JSMethodHandlerRegistry() {

        registerHandler(
                "Component", FIND_METHOD_NAME,
                new JSMethodHandler() {
                    @Override
                    public MetaApexType getInferredType(MetaApexType lightningType, JSArgumentList argumentList) {
                        // Takes the last reference of the first literal argument and the first
                        // result of its multi-resolve. For `cmp.find("btn")`, if that result is a
                        // tag with an id, the tag's type ref is adapted to a meta type. An empty
                        // resolve result or any other kind of element gives null.
                        return Optional.ofNullable(argumentList)
                                .map(JSMethodHandlerRegistry::getFirstArgumentLiteralReferences)
                                .map(ArrayUtil::getLastElement)
                                .map(it -> tryCast(it, PsiPolyVariantReference.class))
                                .map(it -> it.multiResolve(false))
                                .map(it -> it.length == 0 ? null : it[0])
                                .map(ResolveResult::getElement)
                                .map(it -> tryCast(it, ApexPsiLightningTagWithId.class))
                                .map(ApexPsiLightningTagWithId::getTypeRef)
                                .map(ApexPsiMetaAdapterManager.getInstance(argumentList.getProject())::adoptType)
                                .orElse(null);
                    }
                }

        );
        registerHandler(
                "Component", GET_METHOD_NAME,
                new JSMethodHandler() {
                    @Override
                    public MetaApexType getInferredType(MetaApexType lightningType, JSArgumentList argumentList) {
                        // Uses a single resolve, unlike find.
                        PsiElement referencedElement = Optional.ofNullable(argumentList)
                                .map(JSMethodHandlerRegistry::getFirstArgumentLiteralReferences)
                                .map(ArrayUtil::getLastElement)
                                .map(PsiReference::resolve)
                                .orElse(null);
                        val adapterManager = ApexPsiMetaAdapterManager.getInstance(argumentList.getProject());
                        // A resolved Apex method becomes a MetaLightningAsyncCall, which
                        // getJsTypeForLightningType maps to the action class, so calls on the
                        // result are typed as action calls.
                        if (referencedElement instanceof ApexPsiMethodDeclaration) {
                            val method = adapterManager.adoptMethod(((ApexPsiMethodDeclaration) referencedElement));
                            return new MetaLightningAsyncCallImpl(method);
                        }
                        if (referencedElement instanceof ApexPsiTypeDeclaration) {
                            return adapterManager.adoptType(((ApexPsiTypeDeclaration) referencedElement));
                        }
                        return null;
                    }
                }
        );
    }

    @Nullable
    private static PsiReference[] getFirstArgumentLiteralReferences(JSArgumentList argumentList) {
        return Optional.of(argumentList)
                .map(JSArgumentList::getArguments)
                .map(it -> it.length == 0 ? null : it[0])
                .map(it -> tryCast(it, JSLiteralExpression.class))
                .map(PsiElement::getReferences)
                .orElse(null);
    }

    private void registerHandler(String className, String methodName, JSMethodHandler handler) {
        // Registering the same class and method again replaces the earlier handler.
        myClass2Method2Handler.computeIfAbsent(className, it -> new HashMap<>()).put(methodName, handler);
    }

    /**
     * Example: a method `find` owned by the class `Component` returns the find handler. A null
     * owner, an unknown class or an unknown method gives null.
     */
    public JSMethodHandler getMethodHandler(MetaJsMethod method) {
        return Optional.ofNullable(method.getOwner())
                .map(MetaJsClass::getName)
                .map(myClass2Method2Handler::get)
                .map(it -> it.get(method.getName()))
                .orElse(null);
    }

    /**
     * Case-sensitive comparison that also accepts null names, used by call inference when it picks
     * a method by name.
     */
    public static boolean jsMethodNameEquals(String methodName1, String methodName2) {
        return StringUtil.equals(methodName1, methodName2);
    }
}
