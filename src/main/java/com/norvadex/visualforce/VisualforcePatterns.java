/*
 * Builds IntelliJ element patterns that recognise attribute values in Visualforce markup by
 * attribute name, enclosing tag name and file extension, each compared without regard to case.
 * AttributePattern is a fluent builder: attribute() fixes the local names, and inTag() and
 * inFiles() append conditions, so a value matches only when every appended condition holds. The
 * public constants combine these for the controller, extensions, standardController and
 * apex:attribute type attributes. isInsideVisualforceExpression matches elements nested within a
 * Visualforce expression.
 */
package com.norvadex.visualforce;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.gen.visualforce.psi.VisualforceExpression;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforcePatterns {

    public static final ElementPattern<XmlAttributeValue> EXTENSIONS_PATTERN = pageAttributePattern("extensions");
    public static final ElementPattern<XmlAttributeValue> STANDARD_CONTROLLER_PATTERN = pageAttributePattern("standardController");
    /**
     * Unlike the two page-only patterns above, controller is matched in both page and component
     * files.
     */
    public static final ElementPattern<XmlAttributeValue> CONTROLLER_PATTERN =
            attribute("controller").inFiles(SFMetaComponentType.APEX_PAGE, SFMetaComponentType.APEX_COMPONENT);

    /**
     * Matches only the type attribute of apex:attribute tags, and only inside component files.
     */
    public static final ElementPattern<XmlAttributeValue> ATTRIBUTE_TYPE_PATTERN =
            attribute("type").inTag("apex:attribute").inFiles(SFMetaComponentType.APEX_COMPONENT);

    public static PsiElementPattern.Capture<PsiElement> isInsideVisualforceExpression() {
        // Matching does not depend on how deeply the element sits inside the expression, so a
        // token within nested parts of the expression still counts.
        return PlatformPatterns.psiElement().inside(PlatformPatterns.psiElement(VisualforceExpression.class));
    }

    /**
     * The names passed here are matched as attribute names, and the result is limited to page
     * files.
     */
    private static ElementPattern<XmlAttributeValue> pageAttributePattern(String... tagNames) {
        return attribute(tagNames).inFiles(SFMetaComponentType.APEX_PAGE);
    }

    public static AttributePattern attribute(String... tagNames) {
        return new AttributePattern().attribute(tagNames);
    }

    public static class AttributePattern extends XmlAttributeValuePattern {

        private AttributePattern() {
            // This initial condition checks only the runtime type, so a fresh pattern accepts
            // every attribute value until further conditions are added.
            super(new InitialPatternCondition<XmlAttributeValue>(XmlAttributeValue.class) {
                @Override
                public boolean accepts(@Nullable Object o, ProcessingContext context) {
                    return o instanceof XmlAttributeValue;
                }
            });
        }

        public AttributePattern attribute(String... attributeNames) {
            // Attribute names are compared with the attribute's local name, ignoring case.
            return (AttributePattern) withLocalNameIgnoreCase(attributeNames);
        }

        public AttributePattern inTag(String... tagNames) {
            // Each name is compared with the full tag name, ignoring case, so "apex:attribute"
            // matches "APEX:Attribute" but not a tag written without the prefix.
            return inTag(XmlPatterns.xmlTag().withName(StandardPatterns.string().with(new PatternCondition<String>("oneOfIgnoreCase") {
                @Override
                public boolean accepts(@NotNull String name, ProcessingContext context) {
                    return Stream.of(tagNames).anyMatch(name::equalsIgnoreCase);
                }
            })));
        }

        public AttributePattern inTag(ElementPattern<XmlTag> pattern) {
            return (AttributePattern) with(new PatternCondition<XmlAttributeValue>("inTag") {
                @Override
                public boolean accepts(@NotNull XmlAttributeValue value, ProcessingContext context) {
                    // Tests the nearest enclosing XmlTag of the value, which for an attribute
                    // value is the tag that owns the attribute.
                    return pattern.accepts(PsiTreeUtil.getParentOfType(value, XmlTag.class));
                }
            });
        }

        public AttributePattern inFiles(LightningBundlePartType... types) {
            // Both overloads reduce the component types to their file extensions and then share
            // the string-based check below.
            return inFiles(Stream.of(types).map(LightningBundlePartType::getExtension).toArray(String[]::new));
        }

        public AttributePattern inFiles(SFMetaComponentType... types) {
            return inFiles(Arrays.stream(types).map(SFMetaComponentType::getExtension).toArray(String[]::new));
        }

        private AttributePattern inFiles(String... extensions) {
            return (AttributePattern) inFile(PlatformPatterns.psiElement(PsiFile.class).with(new PatternCondition<PsiFile>("withExtension") {
                @Override
                public boolean accepts(@NotNull PsiFile file, ProcessingContext context) {
                    // The extension is taken from the file name alone and compared with each
                    // requested extension, ignoring case, so a match on any one extension is
                    // enough.
                    String actualExtension = FileUtilRt.getExtension(file.getName());
                    return Stream.of(extensions).anyMatch(extension ->
                            StringUtil.equalsIgnoreCase(extension, actualExtension));
                }
            }));
        }
    }

}
