/*
 * Turns Apex documentation targets into URLs and back. getUrlsForPsiElement builds one local doc
 * URL under the bundled apexDocs directory, either from a light meta entity's doc file name or
 * from a namespace name. fetchExternalApexDoc loads the text through
 * ApexDocumentationExternalFilter and falls back to the public Apex reference site.
 * getPsiElementByLink goes the other way: it parses links of the form
 * Namespace.Type#method(ParamType,...) and resolves them through the project's
 * NewBuiltinMetaManager into light PSI wrappers for classes, interfaces, enums or methods. All the
 * string helpers split on the separator constants declared here.
 */
package com.norvadex.apex.ide.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiMethod;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiClass;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiEnum;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiInterface;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiNamespace;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiType;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaApexWithMethods;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class ApexDocumentationUtil {

    /**
     * URL of the bundled "/apexDocs" resource directory; local doc URLs are built
     * by appending "/" and a file name to it.
     */
    public static final String DOCUMENTATION_DIRECTORY_PATH = String.valueOf(ApexDocumentationUtil.class.getResource("/apexDocs"));

    /**
     * Base of the public Apex reference; convertUrlToExternal appends a local file name and an
     * anchor to it.
     */
    private static final String DOCUMENTATION_EXTERNAL_URL = "https://developer.salesforce.com/docs/atlas.en-us.apexcode.meta/apexcode/";
    private static final String HTML_EXTENSION = ".htm";
    private static final String HTTP_PROTOCOL = "http://";
    private static final String PSI_ELEMENT_PROTOCOL = "psi_element://";

    /**
     * Separators of documentation links. The parsing helpers below split on them through
     * Pattern.quote, because split takes a regex and an unquoted "." would match any character.
     */
    public static final String  COMMA               = ",";
    public static final String  DOT                 = ".";
    public static final String  LPAREN              = "(";
    public static final String  RPAREN              = ")";
    public static final String  DIV                 = "/";
    public static final String  SHARP               = "#";



    public static String getDocumentationExternalUrl() {
        return DOCUMENTATION_EXTERNAL_URL;
    }

    public static String getHtmlExtension() {
        return HTML_EXTENSION;
    }

    public static String getHttpProtocol() {
        return HTTP_PROTOCOL;
    }

    public static String getPsiElementProtocol() {
        return PSI_ELEMENT_PROTOCOL;
    }

    /**
     * Returns a one-element list holding the doc URL for a light meta entity or a namespace. It
     * returns null when the element is neither, or when an entity has no doc file name. Namespaces
     * are handled only by the second branch, because the first branch excludes them. Example:
     * namespace System gives the directory URL followed by "/apex_namespace_System.htm".
     */
    @Nullable
    public static List<String> getUrlsForPsiElement(PsiElement element, PsiElement originalElement) {
        List<String> urls = new ArrayList<>();
        final StringBuilder buffer = new StringBuilder();
        buffer.append(DOCUMENTATION_DIRECTORY_PATH);
        buffer.append(DIV);
        if (element instanceof LightMetaAsPsiEntity && !(element instanceof LightMetaAsPsiNamespace)) {
            final String docFileName = ((LightMetaAsPsiEntity) element).getMeta().getDocFileName();
            if (docFileName == null) {
                return null;
            }
            if (docFileName.contains(getHttpProtocol())) { //an external url is used as is, without the local directory
                buffer.delete(0, buffer.length());
            }
            buffer.append(docFileName);
            urls.add(buffer.toString());
        } else if (element instanceof LightMetaAsPsiNamespace) {
            // ConnectApi has its own page name instead of the apex_namespace_ pattern.
            if (((LightMetaAsPsiNamespace) element).getName().equals("ConnectApi")) {
                buffer.append("apex_classes_connect_api");
                buffer.append(HTML_EXTENSION);
                urls.add(buffer.toString());
            } else {
                buffer.append("apex_namespace_");
                buffer.append(((LightMetaAsPsiNamespace) element).getName());
                buffer.append(HTML_EXTENSION);
                urls.add(buffer.toString());
            }
        }
        // The list is empty only for elements of neither kind, and callers then get null rather
        // than an empty list.
        if (urls.isEmpty()) {
            return null;
        }
        return urls;
    }

    /**
     * Resolves a documentation link in three steps. A link with "#" is first tried as a method,
     * then the whole link is tried as a type, and finally any link containing ".htm" becomes a
     * page wrapper. The type lookup drops the member part of a dotted link, so
     * "System.String#noSuch" falls back to the String type rather than null.
     */
    public static PsiElement getPsiElementByLink(Project project, String link) {
        if(linkHaveMember(link)) {
            LightMetaAsPsiMethod lightMetaAsPsiMethod = getPsiElementForMetaMethod(project, link);
            if (lightMetaAsPsiMethod != null){
                return lightMetaAsPsiMethod;
            }
        }
        LightMetaAsPsiType lightMetaAsPsiType = getPsiElementForMetaType(project,link);
        if (lightMetaAsPsiType != null) {
            return lightMetaAsPsiType;
        }
        if (link.contains(HTML_EXTENSION)) {
            // A bare MetaApexClassImpl carries only the link as its doc file name, which
            // getUrlsForPsiElement then turns into a URL like any other entity.
            MetaApexClassImpl classForShowDocumentation = new MetaApexClassImpl();
            classForShowDocumentation.setDocFileName(link);
            return new LightMetaAsPsiClass(project,classForShowDocumentation);
        }
        return null;
    }

    /**
     * Looks up the type from the text before "#", then scans its methods in getMethods order and
     * returns the first one whose name matches. If the link has parentheses, the parameter type
     * strings must match too; otherwise any overload matches. Example:
     * "System.Math#max(Integer,Integer)" gives type Math, method name "max" and parameters
     * [Integer, Integer].
     */
    private static LightMetaAsPsiMethod getPsiElementForMetaMethod(Project project, String link) {
        LightMetaAsPsiType lightMetaAsPsiType = getPsiElementForMetaType(project, link.split(Pattern.quote(SHARP))[0]);
        if(lightMetaAsPsiType == null) {
            return null;
        }
        String myMethodName = link.split(Pattern.quote(SHARP))[1];
        List<String> myParameters = new ArrayList<>();
        if(linkContainsMethodParameters(link)) {
            myMethodName =  myMethodName.split(Pattern.quote(LPAREN))[0];
            myParameters = getParametersFromLink(link);
        }
        for (MetaApexMethod method : ((MetaApexWithMethods) lightMetaAsPsiType.getMeta()).getMethods()) {
            if (StringUtil.equals(method.getName(),myMethodName)) {
                if (!linkContainsMethodParameters(link) || equalsMethodParameters(myParameters, parametersToListString(method.getParameters()))) {
                    return new LightMetaAsPsiMethod(project,method);
                }
            }
        }
        return null;
    }

    private static List<String> parametersToListString(List<MetaApexParameter> parameters) {
        List<String> result = new ArrayList<>();
        for(MetaApexParameter parameter : parameters) {
            result.add(parameter.getTypeString());
        }
        return result;
    }

    /**
     * True only when both parentheses appear; otherwise the method name is used whole and
     * parameters are not compared.
     */
    private static boolean linkContainsMethodParameters(String link) {
        return link.contains(LPAREN) && link.contains(RPAREN);
    }

    /**
     * The comparison is order-sensitive and compares exact text, and link types are not trimmed. A
     * space after the comma makes " Integer" fail to match "Integer".
     */
    private static boolean equalsMethodParameters(List<String> parametersListFromLink, List<String> parametersListFromMethod) {
        return parametersListFromLink.equals(parametersListFromMethod);
    }

    private static List<String> getParametersFromLink(String link) {
        // For "A.B#m(String,Integer)" this yields "String,Integer" and then ["String", "Integer"].
        // "m()" yields an empty list, matching a method without parameters.
        String parametersInString = link.substring(link.indexOf(LPAREN)+1,link.indexOf(RPAREN));
        if (parametersInString.isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.asList(parametersInString.split(Pattern.quote(COMMA)));
    }

    /**
     * Finds the type by simple name only. It then rejects the type when the link names a namespace
     * that differs from the type's namespace string; a link without a dot skips that check. Types
     * that are not a class, interface or enum give null.
     */
    private static LightMetaAsPsiType getPsiElementForMetaType(Project project, String link) {
        String namespace = getNamespaceFromLink(link);
        String typeName = getTypeNameFromLink(link);
        MetaApexType metaType = NewBuiltinMetaManager.getInstance(project).findTypeByName(typeName);
        if (metaType != null) {
            if (namespace != null && !StringUtil.equals(((MetaApexTypeBase) metaType).getNamespaceString(), namespace) ) {
                return null;
            }
            if (metaType instanceof MetaApexClass){
                return new LightMetaAsPsiClass(project,(MetaApexClass) metaType);
            } else if (metaType instanceof MetaApexInterface){
                return new LightMetaAsPsiInterface(project,(MetaApexInterface) metaType);
            } else if (metaType instanceof MetaApexEnum){
                return new LightMetaAsPsiEnum(project, (MetaApexEnum) metaType);
            }
        }
        return null;
    }

    /**
     * Returns the text before the first dot, or null for an undotted link such as "String".
     */
    private static String getNamespaceFromLink(String link) {
        if (link.contains(DOT))
        {
            return link.split(Pattern.quote(DOT))[0];
        } else
        {
            return null;
        }
    }

    /**
     * Returns the text between the first and second dot, cut at "#". An undotted link is returned
     * whole, including any "#member" part, which is why the method lookup strips the member before
     * calling here.
     */
    private static String getTypeNameFromLink(String link) {
        String result = link;
        if (link.contains(DOT)){
            result = link.split(Pattern.quote(DOT))[1];
            if (linkHaveMember(link)) {
                return result.split(Pattern.quote(SHARP))[0];
            }
        }
        return result;
    }

    private static boolean linkHaveMember(String link) {
        return link.contains(SHARP);
    }

    /**
     * Returns the last path segment, e.g. "apex_methods_system_string.htm" from a full URL.
     */
    private static String getFileNameFromFullUrl(String url) {
        String[] divSplit = url.split(Pattern.quote(DIV));
        return divSplit[divSplit.length - 1];
    }

    /**
     * Rebuilds a local doc URL on the public site. File name apex_methods_system_string.htm
     * becomes the external base, plus that name, plus "#apex_methods_system_string", where the
     * anchor is the name up to its first dot. A file name that already carries "#" gets no new
     * anchor.
     */
    private static String convertUrlToExternal(String url) {
        String fileName = getFileNameFromFullUrl(url);
        StringBuilder buffer = new StringBuilder();
        buffer.append(getDocumentationExternalUrl());
        buffer.append(fileName);
        if (!fileName.contains(SHARP)) {
            buffer.append(SHARP);
            buffer.append(fileName.split(Pattern.quote(DOT))[0]);
        }
        return buffer.toString();
    }

    public static String fetchExternalApexDoc(PsiElement element, List<String> docUrls) {
        ApexDocumentationExternalFilter docFilter = new ApexDocumentationExternalFilter(element.getProject());
        for (String docUrl : docUrls) {
            String doc = fetchExternalApexDoc(element, docUrl, docFilter);
            if (doc == null) {
                if (!docUrl.contains(getHttpProtocol())) { //if we haven't external link we try to convert it to external
                    docUrl = convertUrlToExternal(docUrl);
                }
                doc = fetchExternalApexDoc(element, docUrl , docFilter);
            }
            if (doc != null) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Any exception from the filter becomes null, so the caller moves on to its retry or the next
     * URL.
     */
    private static String fetchExternalApexDoc(PsiElement element, String docUrl, ApexDocumentationExternalFilter filter) {
        if (docUrl != null) {
            try {
                return filter.getExternalDocInfoForElement(docUrl, element);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

}
