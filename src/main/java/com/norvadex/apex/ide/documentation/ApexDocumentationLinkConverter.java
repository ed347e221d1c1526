/*
 * Turns a documentation file name taken from an HTML link into a link under the PSI element
 * protocol. It looks up built-in Apex types in NewBuiltinMetaManager, and methods as well when the
 * name has a fragment. A name that resolves to nothing keeps its own text after the protocol
 * prefix, so the result always starts with that prefix.
 */
package com.norvadex.apex.ide.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaApexWithMethods;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ApexDocumentationLinkConverter {

    private final Project myProject;

    public ApexDocumentationLinkConverter(@NotNull Project project) {
        myProject = project;
    }

    public String convertLinkByDocFileName(@NotNull String docFileName) {
        // A name starting with "#" loses it and gains the HTML extension, so "#Foo" becomes "Foo"
        // plus that extension before any lookup.
        docFileName = fixDocFileName(docFileName);
        final StringBuilder buffer = new StringBuilder();
        buffer.append(ApexDocumentationUtil.getPsiElementProtocol());
        final MetaApexType metaType = getTypeByDocFileName(docFileName);
        if (metaType != null) {
            convertLinkForType(metaType, buffer);
        } else if (docFileName.contains("#")) {
            convertLinkForMember(docFileName, buffer);
        }

        // If neither branch appended anything, the buffer holds only the protocol, so the name
        // itself is appended as the fallback target.
        if (StringUtil.equals(buffer.toString(), ApexDocumentationUtil.getPsiElementProtocol())) {
            buffer.append(docFileName);
        }
        return buffer.toString();
    }

    private static String fixDocFileName(final String docFileName) {
        return docFileName.startsWith("#")
                ? docFileName.substring(1) + ApexDocumentationUtil.getHtmlExtension()
                : docFileName;
    }

    private static void convertLinkForType(final MetaApexType metaType, final StringBuilder buffer) {
        buffer.append(((MetaApexTypeBase)metaType).getNamespaceString());
        buffer.append(".");
        buffer.append(metaType.getName());
    }

    private void convertLinkForMember(final String link, final StringBuilder buffer) {
        // Only the part before the first "#" is used to find the type, so "A#b" looks up the type
        // whose doc file name is "A".
        final MetaApexType metaType = getTypeByDocFileName(link.split(Pattern.quote("#"))[0]);
        if (metaType == null) {
            return;
        }
        convertLinkForType(metaType, buffer);
        // Methods are matched against the whole link, fragment included. A type with no matching
        // method still yields the type link alone.
        final MetaApexMethod method = getMethodByDocFileName(metaType, link);
        if (method != null) {
            convertLinkForMethod(method, buffer);
        }
    }

    private static void convertLinkForMethod(final MetaApexMethod method, final StringBuilder buffer) {
        buffer.append("#");
        buffer.append(method.getName());
        if (method.getParameters().isEmpty()) {
            return;
        }
        buffer.append("(");
        for (MetaApexParameter parameter: method.getParameters()) {
            buffer.append(parameter.getTypeString()).append(",");
        }
        // Each parameter type is followed by a comma and the last comma is then dropped, so
        // parameters Integer and String give "#name(Integer,String)". A method without parameters
        // gets no parentheses.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append(")");
    }

    private static MetaApexMethod getMethodByDocFileName(final MetaApexType metaType, final String docFileName) {
        if (metaType instanceof MetaApexWithMethods) {
            for (final MetaApexMethod method : (((MetaApexWithMethods)metaType).getMethods())) {
                if (StringUtil.equals(method.getDocFileName(), docFileName)) {
                    return method;
                }
            }
        }
        return null;
    }

    private MetaApexType getTypeByDocFileName(final String docFileName) {
        // Scans every built-in type on each call, and the first exact match wins.
        for (final MetaApexType type : NewBuiltinMetaManager.getInstance(myProject).getAllTypes()) {
            if (StringUtil.equals(type.getDocFileName(), docFileName)) {
                return type;
            }
        }
        return null;
    }
}
