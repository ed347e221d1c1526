/*
 * CSS descriptor provider for markup inside Lightning files. A style reference in an attribute
 * named "value" gets a reference whose selectors match against the "value" attribute. Any other
 * style reference gets the ordinary HTML class-or-id reference.
 */
package com.norvadex.css;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorProviderImpl;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.norvadex.lightning.LightningUtil;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssInLightningDescriptorProvider extends CssElementDescriptorProviderImpl {
    public boolean isMyContext(@Nullable PsiElement element) {
        // Null elements and elements outside Lightning markup are not handled here.
        return element != null&& LightningUtil.isInsideLightning(element);
    }

    @NotNull
    public PsiReference getStyleReference(PsiElement element, int _start, int _end, boolean caseSensitive) {
        // True only if an enclosing XmlAttribute exists and its name equals "value", ignoring
        // case; with no enclosing attribute the result is false.
        boolean inValueAttribute = Optional.of(element)
                .map(el -> PsiTreeUtil.getParentOfType(el, XmlAttribute.class))
                .map(attribute -> StringUtil.equalsIgnoreCase("value", attribute.getName()))
                .orElse(false);
        return inValueAttribute ?
                new CssInLtngValueAttributeReference(element, _start, _end, caseSensitive, true) :
                new HtmlCssClassOrIdReference(element, _start, _end, caseSensitive, true);
    }

    /**
     * Class-or-id reference for values held in a "value" attribute, such as those of aura:set.
     */
    private class CssInLtngValueAttributeReference extends HtmlCssClassOrIdReference {
        CssInLtngValueAttributeReference(PsiElement element, int _start, int _end, boolean caseSensitive, boolean soft) {
            super(element, _start, _end, caseSensitive, soft);
        }

        @Nullable
        @Override
        protected XmlAttribute getContextAttribute() {
            // Reports no context attribute; the selector matcher below supplies the attribute name
            // instead.
            return null;
        }

        @Override
        protected CssResolver getCssResolver() {
            CssResolver result = super.getCssResolver();
            // Before each selector match, the resolver's resolved attribute name is set to
            // "value", and the selector's own match then decides.
            result.setSelectorMatcher((selector, tag, resolver) -> {
                resolver.setResolvedAttrName("value");
                return selector.isMatch(tag, resolver, null);
            });
            return result;
        }
    }
}
