/*
 * Defines the Apex color settings page. It supplies the list of configurable color entries, a
 * sample Apex snippet, the lexer-based highlighter that tokenizes that snippet, and a map from
 * markup tags to color keys. Spans wrapped in tags in the demo text are colored with the mapped
 * key, which previews the semantic colors that the annotator applies in a real editor. The tag
 * names used in getDemoText must therefore appear as keys in ourTags. The entries in DESCRIPTORS
 * refer to the same keys that the highlighter and annotator use.
 */
package com.norvadex.apex.ide.highlight;

import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.norvadex.apex.ApexBundle;

import icons.ApexGrammarIcons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * ApexColorsPage
 * Apex settings page to configure syntax coloring
 */
public class ApexColorsPage implements ColorSettingsPage {

    /**
     * A "//" in a display name nests the entry under a group in the settings tree. For example,
     * "Class Fields//Static field" appears as "Static field" under "Class Fields".
     */
    private static final AttributesDescriptor[] DESCRIPTORS = new AttributesDescriptor[]{
            new AttributesDescriptor("Keyword", ApexSyntaxHighlighterColors.KEYWORD),
            new AttributesDescriptor("Number", ApexSyntaxHighlighterColors.NUMBER),
            new AttributesDescriptor("String text", ApexSyntaxHighlighterColors.STRING),

            new AttributesDescriptor("Braces and Operators//Operators", ApexSyntaxHighlighterColors.OPERATIONS),
            new AttributesDescriptor("Braces and Operators//Parentheses", ApexSyntaxHighlighterColors.PARENTHS),
            new AttributesDescriptor("Braces and Operators//Braces", ApexSyntaxHighlighterColors.BRACES),
            new AttributesDescriptor("Braces and Operators//Brackets", ApexSyntaxHighlighterColors.BRACKETS),
            new AttributesDescriptor("Braces and Operators//Comma", ApexSyntaxHighlighterColors.COMMA),
            new AttributesDescriptor("Braces and Operators//Semicolon", ApexSyntaxHighlighterColors.SEMICOLON),
            new AttributesDescriptor("Braces and Operators//Dot", ApexSyntaxHighlighterColors.DOT),

            new AttributesDescriptor("Comments//Line comment", ApexSyntaxHighlighterColors.LINE_COMMENT),
            new AttributesDescriptor("Comments//Block comment", ApexSyntaxHighlighterColors.BLOCK_COMMENT),

            new AttributesDescriptor("Class Fields//Instance field", ApexSyntaxHighlighterColors.INSTANCE_FIELD),
            new AttributesDescriptor("Class Fields//Static field", ApexSyntaxHighlighterColors.STATIC_FIELD),
            new AttributesDescriptor("Class Fields//Constant (static final field)", ApexSyntaxHighlighterColors.STATIC_FINAL_FIELD),

            new AttributesDescriptor("Static method", ApexSyntaxHighlighterColors.STATIC_METHOD),
            new AttributesDescriptor("Annotation name", ApexSyntaxHighlighterColors.ANNOTATION),
    };

    @Nullable
    @Override
    public Icon getIcon() {
        // This icon is shown for the page in the settings dialog.
        return ApexGrammarIcons.File_logo;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // A fresh highlighter is returned, and it colors the tokens of the demo text.
        return new ApexSyntaxHighlighter();
    }

    @NotNull
    @Override
    public String getDemoText() {
        // Tag markup is stripped from the displayed text, and each tagged span takes the key
        // mapped in ourTags. For example, "<staticFinalField>CONSTANT</staticFinalField>" shows
        // CONSTANT in the STATIC_FINAL_FIELD color. Text outside tags gets only lexer colors,
        // which is why myInstanceFinalField and the enum constants appear plain. Tags may nest:
        // the error tag on the incompatible assignment encloses an instanceField tag.
        return "/* Block comment */\n" +
                "public class SomeClass{ \n\n" +
                "  private static final Integer <staticFinalField>CONSTANT</staticFinalField> = 2;\n\n" +
                "  private Object <instanceField>myField</instanceField>;\n" +
                "  private Double <unused>myUnusedField</unused> = 12345.67890;\n" +
                "  private String <instanceField>myString</instanceField> = 'some text';\n" +
                "  private <unknown>UnknownType</unknown> <unused>myUnknownType</unused>;\n" +
                "  public static Integer <staticField>myStaticField</staticField> = 0;\n" +
                "  public final Integer myInstanceFinalField = 0;\n\n" +

                "  public SomeClass(String[] names) {\n" +
                "    // line comment\n" +
                "    Integer reassignedValue = <staticField>myStaticField</staticField>;\n" +
                "    reassignedValue = <staticFinalField>CONSTANT</staticFinalField>;\n" +
                "    reassignedValue = myInstanceFinalField;\n" +
                "    Long localVar, localVar2, localVar3, localVar4;\n" +
                "    <error>Integer num = <instanceField>myString</instanceField></error>; // Error, incompatible types\n" +
                "    System.<staticMethod>debug</staticMethod>(myString + toString() + localVar);\n" +
                "    reassignedValue++;\n" +
                "    String text = String.valueOf(<instanceField>myField</instanceField>);\n" +
                "    new SomeClass();\n" +
                "    Long longNumber = localVar;\n" +
                "  }\n\n" +
                "  <annotation>@AuraEnabled</annotation>\n" +
                "  public static void method() {\n" +
                "  }\n\n" +

                "  enum AnEnum {\n" +
                "      CONST1, CONST2\n" +
                "  }\n\n" +

                "  interface AnInterface {\n\n" +
                "    void method();\n" +
                "  }\n\n" +

                "  abstract class SomeAbstractClass {\n" +
                "  }\n" +
                "}";
    }


    /**
     * The map is filled once by the static initializer below and shared by every call to
     * getAdditionalHighlightingTagToDescriptorMap.
     */
    private static final Map<String, TextAttributesKey> ourTags = new HashMap<String, TextAttributesKey>();

    static {
        ourTags.put("instanceField", ApexSyntaxHighlighterColors.INSTANCE_FIELD);
        // The unused, error and unknown tags use general CodeInsightColors keys rather than Apex
        // keys, so those spans preview platform inspection colors that are not among DESCRIPTORS.
        ourTags.put("unused", CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES);
        ourTags.put("error", CodeInsightColors.ERRORS_ATTRIBUTES);
        ourTags.put("unknown", CodeInsightColors.WRONG_REFERENCES_ATTRIBUTES);
        ourTags.put("staticField", ApexSyntaxHighlighterColors.STATIC_FIELD);
        ourTags.put("staticFinalField", ApexSyntaxHighlighterColors.STATIC_FINAL_FIELD);
        ourTags.put("staticMethod", ApexSyntaxHighlighterColors.STATIC_METHOD);
        ourTags.put("annotation", ApexSyntaxHighlighterColors.ANNOTATION);
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // The same map instance is returned on every call.
        return ourTags;
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // The same array instance is returned on every call, and its order is the order of the
        // entries given to the page.
        return DESCRIPTORS;
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // Only text attributes are configurable here, so no color descriptors are returned.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // The page name is read from the ApexBundle resource key "ApexLanguage.display.name".
        return ApexBundle.getText("ApexLanguage.display.name");
    }
}
