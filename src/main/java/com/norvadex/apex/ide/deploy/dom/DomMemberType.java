/*
 * DOM mapping for a types element: a name value plus a repeated members subtag, where addMember
 * appends another members entry.
 */
package com.norvadex.apex.ide.deploy.dom;

import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface DomMemberType extends DomPackageElement {
    GenericDomValue<String> getName();

    @SubTagList("members")
    List<GenericDomValue<String>> getMembers();

    @SubTagList("members")
    GenericDomValue<String> addMember();
}
