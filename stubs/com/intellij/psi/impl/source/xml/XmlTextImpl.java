// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): reads the tree the small XML parser builds.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlText;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlTextImpl extends XmlElementImpl implements XmlText {
  private static final Pattern REFERENCE = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);|<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL);

  public XmlTextImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public String getValue() {
    return decode(getText());
  }

  /** Replaces the predefined entities, character references and CDATA sections by what they stand for. */
  @NotNull
  static String decode(@NotNull String text) {
    if (text.indexOf('&') < 0 && !text.contains("<![CDATA[")) return text;
    Matcher matcher = REFERENCE.matcher(text);
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String ref = matcher.group(1);
      String replacement;
      if (ref == null) replacement = matcher.group(2);
      else if (ref.startsWith("#x")) replacement = String.valueOf((char) Integer.parseInt(ref.substring(2), 16));
      else if (ref.startsWith("#")) replacement = String.valueOf((char) Integer.parseInt(ref.substring(1)));
      else if (ref.equals("lt")) replacement = "<";
      else if (ref.equals("gt")) replacement = ">";
      else if (ref.equals("amp")) replacement = "&";
      else if (ref.equals("quot")) replacement = "\"";
      else replacement = "'";
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return result.toString();
  }

  @Override
  protected void accept(@NotNull XmlElementVisitor visitor) {
    visitor.visitXmlText(this);
  }
}
