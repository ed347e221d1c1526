/*
 * Supplies the "c" expression value provider for Lightning bundles, exposing the properties of the
 * bundle's JavaScript controller. With no qualifier, getMembers finds the controller file in the
 * same bundle directory as the reference and wraps it in a single ControllerValueProvider element.
 * When that element is the qualifier, getMembers lists the properties of the controller's object
 * literal as JSControllerProperty members typed with the ANY_TYPE primitive. A controller file
 * only yields properties when its whole content is one statement holding a parenthesized object
 * literal; any other shape offers nothing.
 */
package com.norvadex.js.lightning;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.lightning.resolve.LightningValueProviderBase;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLightningControllerValueProvider extends LightningValueProviderBase {

    private static final String CONTROLLER_VALUE_PROVIDER_NAME = "c";
    private static final String PRESENTABLE_TEXT = "Controller";

    public JSLightningControllerValueProvider() {
        super(CONTROLLER_VALUE_PROVIDER_NAME, PRESENTABLE_TEXT);
    }

    @Override
    public boolean isAvailable(@NotNull ApexPsiEntityReference refUnderCaret, @Nullable PsiElement qualifier) {
        // Offered at top level or directly after the controller element, so members resolve one
        // level deep: "c.foo" works, while a property such as "c.foo" used as a qualifier gets
        // nothing from this provider.
        return qualifier == null || qualifier instanceof ControllerValueProvider;
    }

    @NotNull
    @Override
    public List<? extends PsiNamedElement> getMembers(@NotNull PsiReference refUnderCaret, @Nullable PsiElement qualifier) {
        if (qualifier == null) {
            // If the reference is not an ApexPsiEntityReference, or the bundle has no controller
            // file, the Optional chain gives an empty list instead of null.
            return Optional.ofNullable(ObjectUtils.tryCast(refUnderCaret.getElement(), ApexPsiEntityReference.class))
                    .map(JSLightningControllerValueProvider::getJSControllerFile)
                    .map(jsController -> Collections.<PsiNamedElement>singletonList(new ControllerValueProvider(jsController)))
                    .orElse(Collections.emptyList());
        } else if (qualifier instanceof ControllerValueProvider) {
            // The properties are read from the PSI tree on each call; nothing is cached here.
            List<JSProperty> jsProperties = ((ControllerValueProvider)qualifier).getJSProperties();
            NewPrimitiveMetaManager primitives = NewPrimitiveMetaManager.getInstance(qualifier.getProject());
            // Each property gets the ANY_TYPE primitive, because a JavaScript value carries no
            // Apex type to check against.
            return ContainerUtil.map(jsProperties, jsProperty -> new JSControllerProperty(primitives.ANY_TYPE(), jsProperty));
        } else {
            return Collections.emptyList();
        }
    }

    @Nullable
    private static JSFile getJSControllerFile(@NotNull ApexPsiEntityReference refUnderCaret) {
        // check if containing bundle
        PsiDirectory containingDir = LightningUtil.getContainingFile(refUnderCaret).getContainingDirectory();
        // A reference outside a bundle directory never has a controller, so "c" resolves to
        // nothing there.
        if (!LightningUtil.isBundleDir(containingDir)) {
            return null;
        }
        // This can still return null when the bundle has no controller part; the Optional in
        // getMembers absorbs that.
        return LightningUtil.<JSFile>findBundlePartFileOfType(containingDir, LightningBundlePartType.CONTROLLER, JSFile.class);
    }

    /**
     * {@linkplain JSProperty JavaScript properties} of {@link com.intellij.lang.javascript.psi.JSFile controller.js} file.
     */
    private static class JSControllerProperty extends ImplicitMembersProvider.TypedMember {

        private final JSProperty myJsProperty;

        protected JSControllerProperty(@NotNull MetaApexType expectedReturnType, @NotNull JSProperty jsProperty) {
            super(expectedReturnType, jsProperty.getProject());
            myJsProperty = jsProperty;
        }

        @NotNull
        @Override
        public String getName() {
            // A property with no name yields an empty string, which keeps the @NotNull contract.
            return StringUtil.notNullize(myJsProperty.getName());
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // The controller name is the file name without its extension, so "myCmpController.js"
            // gives "myCmpController". That name is turned into declaration link markup, and the
            // property name fills the %s.
            String controllerName = FileUtil.getNameWithoutExtension(LightningUtil.getContainingFile(myJsProperty).getName());
            return String.format("<i>Controller:</i> "
                    + ApexDocumentationProvider.generateDeclarationHrefs(controllerName)
                    + "\nJavaScript Property: <b>%s</b>", getName());
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            return LookupElementBuilder.create(getName())
                    .withIcon(AllIcons.Nodes.Property);
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            // Navigating from a member lands on the property inside the controller file.
            return myJsProperty;
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            return DefaultLanguageHighlighterColors.PARAMETER;
        }
    }

    private class ControllerValueProvider extends BaseValueProvider {
        private final JSFile myJSControllerFile;

        public ControllerValueProvider(@NotNull JSFile jsControllerFile) {
            super(jsControllerFile.getProject());
            myJSControllerFile = jsControllerFile;
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return myJSControllerFile;
        }

        @NotNull
        public List<JSProperty> getJSProperties() {
            // Exactly one top-level source element is accepted; an empty file or one with two
            // statements returns no properties.
            JSSourceElement[] statements = safeGetControllerStatements();
            if (statements.length != 1) {
                return Collections.emptyList();
            }
            // Expects the shape `({ doInit: function(cmp) {...} })`, an expression statement
            // wrapping a parenthesized object literal. A bare object literal, an assignment or any
            // other expression falls through to an empty list.
            return Optional.ofNullable(ObjectUtils.tryCast(statements[0], JSExpressionStatement.class))
                    .map(exprStatement -> ObjectUtils.tryCast(exprStatement.getExpression(), JSParenthesizedExpression.class))
                    .map(parenthesizedExpr -> ObjectUtils.tryCast(parenthesizedExpr.getInnerExpression(), JSObjectLiteralExpression.class))
                    .<List<JSProperty>>map(literalExpr -> Arrays.asList(literalExpr.getProperties()))
                    .orElse(Collections.emptyList());
        }

        @NotNull
        private JSSourceElement[] safeGetControllerStatements() {
            // findChildrenByClass is reached through PsiFileImpl, so a JSFile of another
            // implementation gives an empty array instead of a failed cast.
            return Optional.ofNullable(ObjectUtils.tryCast(myJSControllerFile, PsiFileImpl.class))
                    .<JSSourceElement[]>map(controllerFileImpl ->
                            controllerFileImpl.findChildrenByClass(JSSourceElement.class))
                    .orElse(JSSourceElement.EMPTY_ARRAY);
        }
    }
}
