/*
 * Renames an Aura-style Lightning bundle as a unit, covering the bundle folder and every file
 * inside it whose name follows the bundle's naming pattern. renameElement works out the bare
 * component name, whether the user renamed the folder or one of its files.
 * LightningBundlePartHandler.refresh then sorts the folder's children by part type into main
 * files, main meta XML files and suffixed minor parts, and its rename applies the new name to each
 * group. The inherited processor then renames the folder itself.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.HashSet;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexLightningRenameProcessor extends ApexRenamePsiFileProcessor {
    private static final Logger LOG = Logger.getInstance(ApexLightningRenameProcessor.class);

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        // Folders are accepted here even though canRenameRelatedFiles rejects them, because the
        // bundle root is a directory.
        if (!canRenameRelatedFiles(element) && !(element instanceof PsiDirectory)) return false;

        SFMetaComponentType componentType = getComponentType(element);
        return SFMetaComponentType.LIGHTNING_BUNDLE == componentType;
    }

    @Override
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
        VirtualFile vFile = psiElement2VirtualFile(element);
        if (vFile == null) {
            LOG.info("Can't find related VirtualFile for " + element);
            return;
        }
        // A leading bundle-folder prefix followed by a dot is stripped, so only the bare component
        // name is kept.
        newName = StringUtil.trimStart(newName, SFMetaComponentType.LIGHTNING_BUNDLE.getFolder() + ".");


        // The element is either the bundle folder itself or a file inside it, and the file's
        // parent is taken as the bundle root.
        boolean isLightningRoot = vFile.isDirectory();
        VirtualFile root = isLightningRoot ? vFile : vFile.getParent();

        if (root == null) {
            LOG.info("Can't find Lightning root folder for the " + element);
            return;
        }


        if (!isLightningRoot) {
            // Files whose part type is not recognised abort the whole rename without touching
            // anything.
            LightningBundlePartType lightningPart = LightningBundlePartType.get(vFile.getName());
            if (lightningPart == null) return;

            // The user typed a new file name for one part, so the part type derives the component
            // name from it, which the other files and the folder then use.
            newName = lightningPart.extractComponentPartName(newName);
        }

        // The children must be sorted by refresh before rename, because rename only works on the
        // maps that refresh fills.
        LightningBundlePartHandler lightningBundlePartHandler = new LightningBundlePartHandler();
        lightningBundlePartHandler.refresh(root);
        lightningBundlePartHandler.rename(newName);
        // When a file was selected, its parent directory is passed on, so the inherited rename
        // acts on the bundle folder; the files inside were already renamed above.
        super.renameElement(isLightningRoot ? element : element.getParent(), newName, usages, listener);
    }

    private static void showMsg(String msg) {
        new SFUINotifier().showError(msg);
    }

    /**
     * Holds the files of one bundle folder, keyed by part type, plus the names of files that did
     * not fit the folder's naming pattern. One map entry exists per part type, so if two files
     * resolve to the same type, the later child replaces the earlier one.
     */
    private static class LightningBundlePartHandler {
        private final Map<LightningBundlePartType, VirtualFile> myMajors = new HashMap<>();
        private final Map<LightningBundlePartType, VirtualFile> myMeta = new HashMap<>();
        private final Map<LightningBundlePartType, VirtualFile> myMinors = new HashMap<>();
        private final Set<String> myUnknowns = new HashSet<>();
        /**
         * Name of the bundle folder, set by refresh and used by both checkName overloads.
         */
        private String myName;

        public void rename(String newName) throws IncorrectOperationException {
            // Groups are renamed in a fixed order: main files, then main meta XML files, then
            // minor parts.
            rename(myMajors, newName);
            rename(myMeta, newName);
            rename(myMinors, newName);
        }

        public void refresh(@NotNull VirtualFile root) throws IncorrectOperationException {
            // Clearing first makes a reused handler forget the files of a previously scanned
            // folder.
            myMajors.clear();
            myMeta.clear();
            myMinors.clear();
            myUnknowns.clear();
            myName = root.getName();

            for (VirtualFile nextFile : root.getChildren()) {
                String nextFileName = nextFile.getName();
                LightningBundlePartType bundlePartType = LightningBundlePartType.get(nextFileName);

                if (bundlePartType == null) {
                    myUnknowns.add(nextFileName);
                } else if (bundlePartType.isMain() && MetaXmlHelper.isMetaXmlFileName(nextFileName)) {
                    if (!checkName(nextFileName)) {
                        myUnknowns.add(nextFileName);
                    } else {
                        myMeta.put(bundlePartType, nextFile);
                    }
                } else if (bundlePartType.isMain()) {
                    if (!checkName(nextFileName)) {
                        myUnknowns.add(nextFileName);
                    } else {
                        myMajors.put(bundlePartType, nextFile);
                    }
                } else {
                    // A minor part must be named after the folder plus its type's suffix, not the
                    // bare folder name.
                    if (!checkName(nextFileName, bundlePartType)) {
                        myUnknowns.add(nextFileName);
                    } else {
                        myMinors.put(bundlePartType, nextFile);
                    }
                }
            }

            // Mismatched or unrecognised files are not renamed, and one error notification lists
            // them all.
            if (!myUnknowns.isEmpty()) {
                showMsg(getLightningPartNameDifferentMsg(myUnknowns, myName));
            }
        }

        private void rename(Map<LightningBundlePartType, VirtualFile> collection, String newName) throws IncorrectOperationException {
            collection.forEach((nextType, nextFile) -> {
                String resultName = newName;
                // The new name is built as name + type suffix + "." + type extension, and meta XML
                // files are then given the meta XML form of that name.
                resultName = nextType.appendSuffix(resultName);
                resultName += "." + nextType.getExtension();

                if (MetaXmlHelper.isMetaXmlFileName(nextFile.getName())) {
                    resultName = MetaXmlHelper.getMetaXmlFileName(resultName);
                }

                try {
                    nextFile.rename(this, resultName);
                } catch (IOException e) {
                    // The unchecked wrapper lets the IOException escape the lambda, which stops
                    // the remaining renames; files renamed before the failure keep their new
                    // names.
                    throw new IncorrectOperationException(e);
                }
            });
        }

        private boolean checkName(@NotNull String fileName) {
            // A main file matches when its name without extensions equals the folder name.
            return myName.equals(MetaXmlHelper.extractNameWithoutExtensions(fileName));
        }

        private boolean checkName(@NotNull String fileName, @NotNull LightningBundlePartType type) {
            String expectedFileName = type.appendSuffix(myName);
            return expectedFileName.equals(MetaXmlHelper.extractNameWithoutExtensions(fileName));
        }

        private static String getLightningPartNameDifferentMsg(Set<String> leftNames, String rightName) {
            // Each file name is quoted and the names are joined by commas before being put into
            // the localized message.
            String leftNamesString = leftNames.stream().map(nextFileName -> "'" + nextFileName + "'").collect(Collectors.joining(","));
            return ApexBundle.getText("lightning.part.name.different.with", leftNamesString, rightName);
        }
    }
}
