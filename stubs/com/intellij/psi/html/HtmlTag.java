// Stand-in for IntelliJ Platform's HtmlTag (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.html;

import com.intellij.psi.xml.XmlTag;

public interface HtmlTag extends XmlTag {
}
