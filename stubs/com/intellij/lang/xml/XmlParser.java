// Stand-in for IntelliJ Platform's XML parser (not in the core jar): a small XML parser over the core's PsiBuilder.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds document, tags, attributes, attribute values and text. An end tag that closes an outer tag
 * closes the inner unclosed ones too; in HTML the void tags (br, img, input...) take no content.
 */
public class XmlParser implements PsiParser {
  private static final Set<String> HTML_VOID_TAGS = new HashSet<>(Arrays.asList(
    "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));

  private final Deque<String> myOpenTags = new ArrayDeque<>();
  private boolean myHtml;

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    myOpenTags.clear();
    // HTML goes through this same parser here, with only the void-tag rule added; the platform
    // parses HTML with a parser of its own, which also handles tags whose end tag may be left out.
    myHtml = root.getLanguage().isKindOf(HTMLLanguage.INSTANCE);
    PsiBuilder.Marker file = builder.mark();
    // The document gets no XML_PROLOG child here; the platform's XML parser gathers a leading
    // declaration, doctype and comments into a prolog element under the document.
    PsiBuilder.Marker document = builder.mark();
    while (!builder.eof()) {
      parseContent(builder);
      if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START) {
        PsiBuilder.Marker error = builder.mark();
        skipEndTag(builder);
        error.error("Unexpected end tag");
      }
    }
    document.done(XmlElementType.XML_DOCUMENT);
    file.done(root);
    return builder.getTreeBuilt();
  }

  private void parseContent(PsiBuilder builder) {
    while (!builder.eof()) {
      IElementType type = builder.getTokenType();
      if (type == XmlTokenType.XML_START_TAG_START) {
        parseTag(builder);
      } else if (type == XmlTokenType.XML_END_TAG_START) {
        return;
      } else if (isText(type)) {
        PsiBuilder.Marker text = builder.mark();
        while (isText(builder.getTokenType())) builder.advanceLexer();
        text.done(XmlElementType.XML_TEXT);
      } else {
        // Comment, processing-instruction and doctype tokens reach this branch and are flagged as
        // errors here; the platform's XML parser builds elements for them without an error.
        builder.error("Unexpected token");
        builder.advanceLexer();
      }
    }
  }

  private static boolean isText(IElementType type) {
    return type == XmlTokenType.XML_DATA_CHARACTERS || type == XmlTokenType.XML_CHAR_ENTITY_REF || type == XmlTokenType.XML_CDATA;
  }

  private void parseTag(PsiBuilder builder) {
    PsiBuilder.Marker tag = builder.mark();
    builder.advanceLexer();
    String name = "";
    if (builder.getTokenType() == XmlTokenType.XML_NAME) {
      name = builder.getTokenText();
      builder.advanceLexer();
    } else {
      builder.error("Tag name expected");
    }
    while (true) {
      IElementType type = builder.getTokenType();
      if (type == XmlTokenType.XML_NAME) {
        parseAttribute(builder);
      } else if (type == XmlTokenType.XML_BAD_CHARACTER || type == XmlTokenType.XML_EQ
                 || type == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
        builder.error("Unexpected token");
        builder.advanceLexer();
      } else {
        break;
      }
    }
    if (builder.getTokenType() == XmlTokenType.XML_EMPTY_ELEMENT_END) {
      builder.advanceLexer();
      tag.done(XmlElementType.XML_TAG);
      return;
    }
    if (builder.getTokenType() != XmlTokenType.XML_TAG_END) {
      builder.error("'>' expected");
      tag.done(XmlElementType.XML_TAG);
      return;
    }
    builder.advanceLexer();
    if (myHtml && HTML_VOID_TAGS.contains(StringUtil.toLowerCase(name))) {
      tag.done(XmlElementType.XML_TAG);
      return;
    }
    myOpenTags.push(name);
    try {
      while (true) {
        parseContent(builder);
        if (builder.eof()) {
          builder.error("Element is not closed");
          break;
        }
        String endName = lookAheadEndTagName(builder);
        if (endName == null || endName.equals(name)) {
          skipEndTag(builder);
          break;
        }
        if (myOpenTags.contains(endName)) {
          // closes an outer tag: this one ends here
          break;
        }
        PsiBuilder.Marker error = builder.mark();
        skipEndTag(builder);
        error.error("Unexpected end tag");
      }
    } finally {
      myOpenTags.pop();
    }
    tag.done(XmlElementType.XML_TAG);
  }

  private static String lookAheadEndTagName(PsiBuilder builder) {
    return builder.lookAhead(1) == XmlTokenType.XML_NAME ? nameAfterEndTagStart(builder) : null;
  }

  private static String nameAfterEndTagStart(PsiBuilder builder) {
    PsiBuilder.Marker probe = builder.mark();
    builder.advanceLexer();
    String name = builder.getTokenText();
    probe.rollbackTo();
    return name;
  }

  private static void skipEndTag(PsiBuilder builder) {
    builder.advanceLexer();
    if (builder.getTokenType() == XmlTokenType.XML_NAME) builder.advanceLexer();
    if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
      builder.advanceLexer();
    } else {
      builder.error("'>' expected");
    }
  }

  private static void parseAttribute(PsiBuilder builder) {
    PsiBuilder.Marker attribute = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() == XmlTokenType.XML_EQ) {
      builder.advanceLexer();
      if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
        PsiBuilder.Marker value = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
          builder.advanceLexer();
        } else {
          builder.error("Closing quote expected");
        }
        value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
      } else {
        builder.error("Attribute value expected");
      }
    }
    attribute.done(XmlElementType.XML_ATTRIBUTE);
  }
}
