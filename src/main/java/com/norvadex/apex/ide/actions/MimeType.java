/*
 * Lists static resource content types, each with an icon and an expandable flag that is set only
 * for the two zip archive types. get(project, file) finds the resource's meta XML through
 * MetaXmlHelper, reads it as a StaticResourceMetaDomRoot DOM file and maps its content type text
 * to a constant. Each step that fails returns null: no meta file, PSI that is not XML, no matching
 * DOM root, an absent content type or an unlisted MIME string.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.impl.meta.managers.dom.StaticResourceMetaDomRoot;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum MimeType {
    OCTET_STREAM("application/octet-stream", AllIcons.FileTypes.Text),
    JAVASCRIPT("application/javascript", AllIcons.FileTypes.JavaScript),
    X_ZIP("application/x-zip-compressed", AllIcons.FileTypes.Archive, true),
    ZIP("application/zip", AllIcons.FileTypes.Archive, true),

    BMP("image/bmp", AllIcons.FileTypes.Unknown),
    GIF("image/gif", AllIcons.FileTypes.Unknown),
    JPEG("image/jpeg", AllIcons.FileTypes.Unknown),
    PNG("image/png", AllIcons.FileTypes.Unknown),
    TIFF("image/tiff", AllIcons.FileTypes.Unknown),
    X_ICON("image/x-icon", AllIcons.FileTypes.Unknown),

    CSS("text/css", AllIcons.FileTypes.Css),
    HTML("text/html", AllIcons.FileTypes.Html),
    X_COMPONENT("text/x-component", AllIcons.FileTypes.Text),
    XML("text/xml", AllIcons.FileTypes.Xml);

    private final String myName;

    private final Icon myIcon;

    private final boolean myExpandable;

    /**
     * Non-archive types use this constructor, so expandable defaults to false.
     */
    MimeType(String name, Icon icon) {
        this(name, icon, false);
    }

    MimeType(String name, Icon icon, boolean isExpandable) {
        myName = name;
        myIcon = icon;
        myExpandable = isExpandable;
    }

    public String getName() {
        return myName;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public boolean isExpandable() {
        return myExpandable;
    }

    @Nullable
    public static MimeType get(@NotNull Project project, @NotNull VirtualFile staticResource) {
        VirtualFile metaXml = MetaXmlHelper.getMetaXmlIfHas(staticResource, project);
        if (metaXml == null) return null;
        PsiFile metaXmlPsi = PsiManager.getInstance(project).findFile(metaXml);
        // tryCast gives null both when no PSI file was found and when it is not an XmlFile.
        XmlFile metaXmlAsXml = ObjectUtils.tryCast(metaXmlPsi, XmlFile.class);
        if (metaXmlAsXml == null) return null;
        DomFileElement<StaticResourceMetaDomRoot> domFile = DomManager.getDomManager(project)
                .getFileElement(metaXmlAsXml, StaticResourceMetaDomRoot.class);
        if (domFile == null) return null;
        String contentType = domFile.getRootElement().getContentType().getValue();
        if (contentType == null) return null;
        // Matching is exact and case-sensitive, so "image/png" maps to PNG but "image/PNG" or
        // "text/plain" return null.
        for (MimeType type : values()) {
            if (StringUtil.equals(type.getName(), contentType)) {
                return type;
            }
        }
        return null;
    }
}
