/*
 * Common DOM base shared by the package root and its types entries.
 */
package com.norvadex.apex.ide.deploy.dom;

import com.intellij.util.xml.DomElement;

public interface DomPackageElement extends DomElement {
}
