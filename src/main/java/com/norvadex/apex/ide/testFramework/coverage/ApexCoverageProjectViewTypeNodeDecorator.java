/*
 * Adds Apex coverage text as the location string of project view nodes that show a coverable Apex
 * type. It only acts while the current coverage suite bundle uses an ApexCoverageAnnotator. It
 * leaves dependency view nodes undecorated.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.AbstractCoverageProjectViewNodeDecorator;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.packageDependencies.ui.PackageDependenciesNode;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

public class ApexCoverageProjectViewTypeNodeDecorator extends AbstractCoverageProjectViewNodeDecorator {
    public ApexCoverageProjectViewTypeNodeDecorator(CoverageDataManager coverageDataManager) {
        super(coverageDataManager);
    }

    public void decorate(PackageDependenciesNode node, ColoredTreeCellRenderer cellRenderer) {
    }

    /**
     * The suite bundle can be null when no coverage is loaded, and its annotator can be of another
     * language's type. In either case no cast succeeds and the node is left as it is.
     */
    public void decorate(ProjectViewNode node, PresentationData data) {
        CoverageDataManager coverageDataManager = this.getCoverageDataManager();
        CoverageSuitesBundle suite = coverageDataManager.getCurrentSuitesBundle();
        Project project = node.getProject();
        ApexCoverageAnnotator covAnnotator = suite != null ? ObjectUtils.tryCast(suite.getAnnotator(project), ApexCoverageAnnotator.class) : null;
        if (covAnnotator != null) {
            ApexPsiTypeDeclaration type = ObjectUtils.tryCast(node.getValue(), ApexPsiTypeDeclaration.class);
            // Only type declarations that LightCoverableElementsHolder accepts get coverage text.
            if (type != null && LightCoverableElementsHolder.isCoverableType(type)) {
                String covInformation = covAnnotator.getApexClassOrTriggerCoverageInformationString(type, true);
                // An empty coverage string leaves any existing location string in place instead of
                // clearing it.
                if (!StringUtil.isEmpty(covInformation)) {
                    data.setLocationString(covInformation);
                }

            }
        }
    }
}
