/*
 * Holds the pieces of one Apex test stacktrace line that a console link needs, and resolves the
 * named type to its source file. StacktraceLineParser builds instances. findVirtualFile strips the
 * org namespace prefix, looks the type up in the full meta index, adapts it to a PSI declaration
 * and returns that declaration's file.
 */
package com.norvadex.apex.ide.testFramework.stacktraceParser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This information describes test exception stacktrace link to open file
 * <pre>
 * Class.Apex.HAT_Test3.lon_Func.testExcep: line 34, column 1
 *                               ^
 *                               Qualified type name
 * </pre>
 */
public class NavigationLinkInfo {

    /**
     * May carry the org namespace prefix; findVirtualFile removes it before the lookup.
     */
    @NotNull
    private final String myQualifiedTypeName;
    private final int myLineNumber;
    /**
     * Offsets into the trimmed stacktrace line: the start is where "line" first occurs, or -1 if
     * it does not occur, and the end is the line's length.
     */
    private final int myLinkStartPos;
    private final int myLinkEndPos;
    private final int myColumnNumber;

    public NavigationLinkInfo(int lineNumber, int columnNumber, @NotNull String qualifiedTypeName, int linkStartPos, int linkEndPos) {
        myLineNumber = lineNumber;
        myColumnNumber = columnNumber;
        myQualifiedTypeName = qualifiedTypeName;
        myLinkStartPos = linkStartPos;
        myLinkEndPos = linkEndPos;
    }

    @NotNull
    public String getQualifiedTypeName() {
        return myQualifiedTypeName;
    }

    public int getLineNumber() {
        return myLineNumber;
    }

    public int getColumnNumber() {
        return myColumnNumber;
    }

    public int getLinkStartPos() {
        return myLinkStartPos;
    }

    public int getLinkEndPos() {
        return myLinkEndPos;
    }

    @Nullable
    public VirtualFile findVirtualFile(@NotNull Project project) {
        // With prefix "ns", "ns.MyClass" becomes "MyClass"; a name without that prefix, or a null
        // prefix, is used unchanged.
        String orgNamespacePrefix = SFCredentialsService.getInstance(project).getNamespacePrefix();
        String refText = orgNamespacePrefix != null ?
                StringUtil.trimStart(myQualifiedTypeName, orgNamespacePrefix + ".") :
                myQualifiedTypeName;

        MetaApexType newMetaType = NewFullMetaManager.getInstance(project).findTypeByName(refText);

        if(newMetaType == null)
            return null;

        ApexPsiTypeDeclaration psiTypeDeclaration = ApexPsiMetaAdapterManager.getInstance(project).adoptType(newMetaType);

        // A declaration that is not backed by a physical, still-valid file cannot be navigated to,
        // so no file is returned.
        if (!psiTypeDeclaration.isPhysical() || !psiTypeDeclaration.isValid()) {
            return null;
        }

        PsiFile containingFile = psiTypeDeclaration.getContainingFile();
        return containingFile != null ? containingFile.getVirtualFile() : null;
    }
}
