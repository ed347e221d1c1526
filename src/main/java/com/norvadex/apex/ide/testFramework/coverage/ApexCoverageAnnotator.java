/*
 * Computes line-coverage figures for Apex classes and triggers from the platform's coverage data
 * and formats them for display. When a suite's data is renewed, the inner loader counts covered
 * and total lines for each class entry, stores the counts in a map keyed by qualified name, then
 * asks the data manager to refresh the views. The string and lookup methods read that shared map
 * by the type's qualified name. Choosing a new suite empties the map, so figures appear again only
 * after the loader has run.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.BaseCoverageAnnotator;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.util.ApexStringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCoverageAnnotator extends BaseCoverageAnnotator {
    private static final Logger LOG = Logger.getInstance(ApexCoverageAnnotator.class);
    private static final String NULL_PERCENTAGE = "0%";
    private static final String EMPTY_LINES_INFO = "0/0";
    /**
     * Filled only by the loader and emptied on suite change, so lookups give null or the zero
     * fallbacks until data has been loaded.
     */
    private final Map<String, FileCoverageInfo> myFQNName2FileCoverageInfoMap;
    private final Project myProject;

    public static ApexCoverageAnnotator getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ApexCoverageAnnotator.class);
    }

    public ApexCoverageAnnotator(Project project) {
        super(project);

        myProject = project;
        myFQNName2FileCoverageInfoMap = new HashMap<>();
    }

    @Nullable
    @Override
    protected Runnable createRenewRequest(@NotNull final CoverageSuitesBundle suite, @NotNull final CoverageDataManager dataManager) {
        final ProjectData coverageData = suite.getCoverageData();
        // Without coverage data no loader is returned, and the map is left as it is.
        return coverageData != null ? new CoverageDataLoader(coverageData, dataManager) : null;
    }

    @Override
    public void onSuiteChosen(CoverageSuitesBundle newSuite) {
        super.onSuiteChosen(newSuite);
        // Drops the previous suite's counts so they are not shown against the new suite.
        myFQNName2FileCoverageInfoMap.clear();
    }

    @Nullable
    @Override
    public String getDirCoverageInformationString(@NotNull final PsiDirectory directory, @NotNull final CoverageSuitesBundle currentSuite, @NotNull final CoverageDataManager manager) {
        // Only the project base directory gets a figure, summed over every stored type; any other
        // directory gets null.
        if (!Objects.equals(myProject.getBaseDir(), directory.getVirtualFile())) {
            return null;
        }

        final Collection<FileCoverageInfo> infos = myFQNName2FileCoverageInfoMap.values();
        if (infos.isEmpty()) {
            // An empty map means nothing has been loaded yet, so "0%" is shown rather than the
            // 100% that calcPercent gives for zero lines.
            return NULL_PERCENTAGE;
        }

        int totalLineCount = 0;
        int coveredLineCount = 0;
        for (FileCoverageInfo info : infos) {
            totalLineCount += info.totalLineCount;
            coveredLineCount += info.coveredLineCount;
        }

        // For example, 30 of 40 lines gives "75% lines covered (30/40)"; the tail starts with "%"
        // because calcPercent returns only the number.
        return calcPercent(coveredLineCount, totalLineCount) + buildLinesInfoTail(coveredLineCount, totalLineCount);
    }

    @Nullable
    @Override
    public String getFileCoverageInformationString(@NotNull final PsiFile file, @NotNull final CoverageSuitesBundle currentSuite, @NotNull final CoverageDataManager manager) {
        // Files get no coverage string; figures are given per type through the methods below.
        return null;
    }

    @Nullable
    public String getApexClassOrTriggerCoverageInformationString(@NotNull ApexPsiTypeDeclaration topType, boolean appendLinesInfoTail) {
        final String qualifiedName = QNameUtil.getQualifiedName(topType, true);

        final FileCoverageInfo info = myFQNName2FileCoverageInfoMap.get(qualifiedName);
        if (info == null) {
            LOG.warn("Coverage: cannot find coverage info for: " + qualifiedName);
            return NULL_PERCENTAGE;
        }

        // Without the tail only "%" is appended, e.g. "75%"; with it the line counts follow, as in
        // the directory string.
        return calcCoveragePercentage(info) + (appendLinesInfoTail ? buildLinesInfoTail(info.coveredLineCount, info.totalLineCount) : "%");
    }

    /**
     * Returns "covered/total" for a tree node whose value is an Apex type, e.g. "3/4"; other node
     * values, or types with no stored counts, give "0/0" and a warning.
     */
    public String getLinesInfo(@NotNull AbstractTreeNode node) {
        final ApexPsiTypeDeclaration type = ObjectUtils.tryCast(node.getValue(), ApexPsiTypeDeclaration.class);
        if (type == null) {
            LOG.warn("Coverage: unexpected node value " + node.getValue());
            return EMPTY_LINES_INFO;
        }

        final FileCoverageInfo fileCoverageInfo = getFileCoverageInfoForType(type);
        if (fileCoverageInfo == null) {
            LOG.warn("Coverage: cannot find coverage info for: " + QNameUtil.getQualifiedName(type, true));
            return EMPTY_LINES_INFO;
        }

        return buildLinesPresentableText(fileCoverageInfo.coveredLineCount, fileCoverageInfo.totalLineCount);
    }

    @Nullable
    public FileCoverageInfo getFileCoverageInfoForType(@NotNull ApexPsiTypeDeclaration type) {
        final String qualifiedName = QNameUtil.getQualifiedName(type, true);
        return myFQNName2FileCoverageInfoMap.get(qualifiedName);
    }

    private static int calcCoveragePercentage(@NotNull FileCoverageInfo info) {
        return calcPercent(info.coveredLineCount, info.totalLineCount);
    }

    private static int calcPercent(int coveredLineCount, int totalLineCount) {
        // The result is truncated toward zero, so 2 of 3 lines gives 66, not 67; a type with no
        // counted lines is reported as 100.
        return totalLineCount != 0 ? (int) ((double) coveredLineCount / (double) totalLineCount * 100.0D) : 100;
    }

    @NotNull
    private static String buildLinesInfoTail(int coveredLineCount, int totalLineCount) {
        return "% lines covered (" + buildLinesPresentableText(coveredLineCount, totalLineCount) + ")";
    }

    @NotNull
    private static String buildLinesPresentableText(int coveredLineCount, int totalLineCount) {
        return "" + coveredLineCount + "/" + totalLineCount;
    }

    /**
     * Runs as the renew request: copies counts from the suite data into the annotator's map,
     * replacing any entry with the same name, then triggers a view update.
     */
    private class CoverageDataLoader implements Runnable {
        private final ProjectData myCoverageData;
        private final CoverageDataManager myDataManager;

        public CoverageDataLoader(@NotNull ProjectData coverageData, @NotNull CoverageDataManager dataManager) {
            myCoverageData = coverageData;
            myDataManager = dataManager;
        }

        public void run() {
            final Map<String, ClassData> fqnName2ClassDataMap = myCoverageData.getClasses();
            fqnName2ClassDataMap.entrySet().forEach(e -> {
                final String fqnClassName = e.getKey();
                final ClassData classData = e.getValue();

                final FileCoverageInfo fileCoverageInfo = fileInfoForCoveredFile(classData);
                // A class with no usable lines is logged and skipped, so any earlier entry under
                // that name stays unchanged.
                if (fileCoverageInfo != null) {
                    myFQNName2FileCoverageInfoMap.put(fqnClassName, fileCoverageInfo);
                }
                else {
                    LOG.warn("Coverage: unable to create coverage info for " + ApexStringUtil.quoteIfNot(fqnClassName)
                    + "\nCoverage: you can find more info at " + ApexStringUtil.quoteIfNot(PathManager.getSystemPath() + "/coverage")
                    + "\n" + ClassData.class.getSimpleName() + "[name: " + classData.getName() + "]\n");
                }
            });

            // Called once, after all entries are stored, so the views redraw with the complete
            // map.
            myDataManager.triggerPresentationUpdate();
        }

        @Nullable
        private FileCoverageInfo fileInfoForCoveredFile(@NotNull ClassData classData) {
            Object[]lines = classData.getLines();
            if (lines == null) {
                return null;
            }

            // Line numbers start at 1 and run to the array's last index, so arrays of length 0 or
            // 1 hold no lines and give null.
            int to = lines.length - 1;
            if (to < 1) {
                return null;
            }

            FileCoverageInfo info = new FileCoverageInfo();
            int srcLinesCount = 0;
            int coveredLinesCount = 0;
            for (int lineNumber = 1; lineNumber <= to; ++lineNumber) {
                LineData lineData = classData.getLineData(lineNumber);
                // Slots without line data are not counted as source lines; a line is covered when
                // its status is non-zero, so statuses 0, 1 and 2 give 2 of 3 covered.
                if (lineData != null) {
                    int hits = lineData.getStatus();
                    if (hits != 0) {
                        ++coveredLinesCount;
                    }

                    ++srcLinesCount;
                }

            }
            info.totalLineCount = srcLinesCount;
            info.coveredLineCount = coveredLinesCount;

            return info;
        }
    }
}
