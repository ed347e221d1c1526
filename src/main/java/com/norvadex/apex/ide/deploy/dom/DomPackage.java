/*
 * DOM mapping for the root package element. It exposes the fullName and version values and the
 * repeated types entries, each read or added as a DomMemberType.
 */
package com.norvadex.apex.ide.deploy.dom;

import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface DomPackage extends DomPackageElement {
    @SubTag("fullName")
    GenericDomValue<String> getFullName();

    GenericDomValue<String> getVersion();

    @SubTagList("types")
    List<DomMemberType> getTypes();

    @SubTagList("types")
    DomMemberType addType();
}
