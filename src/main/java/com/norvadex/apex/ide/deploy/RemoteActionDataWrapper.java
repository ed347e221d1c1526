/*
 * Turns the files selected in an IDE action event into a set that can be deployed. It first checks
 * that there is a project, with ready credentials when asked, and that every selected file sits in
 * one Salesforce module. It then walks the selection, expanding directories that are not
 * themselves components into their children. Entries whose component type resolves become valid,
 * other entries become invalid, and isEnabled reads both lists. getDataDescription builds a
 * localized label for the selection from the same lists and the raw selection.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFModuleTypeBase;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoteActionDataWrapper {
    private final Module myModule;

    /**
     * Raw selection from the event's data context, kept for getDataDescription; directories stay
     * here unexpanded.
     */
    private final VirtualFile[] mySelectedFiles;
    private final List<VirtualFile> myValidFiles;
    private final List<VirtualFile> myInvalidFiles;

    public RemoteActionDataWrapper(@NotNull AnActionEvent event, boolean credentialsNeeded) {
        myValidFiles = new ArrayList<>();
        myInvalidFiles = new ArrayList<>();

        DataContext dataContext = event.getDataContext();

        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // credentialsNeeded only adds the credentials check; without it, a non-null project is
        // enough.
        boolean projectNotReady = project == null || (credentialsNeeded && !SFCredentialsService.getInstance(project).isReady());

        mySelectedFiles = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
        // Any failed check leaves myModule null and both lists empty, so isEnabled returns false.
        if(projectNotReady || mySelectedFiles == null || mySelectedFiles.length == 0 || !isFromSameSalesforceModule(project, mySelectedFiles)){
            myModule = null;
            return;
        }

        // Taken from the first file only, since isFromSameSalesforceModule has already proved that
        // all files share one module.
        myModule = ModuleUtilCore.findModuleForFile(mySelectedFiles[0], project);
        LinkedList<VirtualFile> unProcessedFiles = new LinkedList<>();
        ContainerUtil.addAll(unProcessedFiles, mySelectedFiles);
        // The work queue takes expanded children at its end, so the selection is walked
        // breadth-first; for example, a selected "classes" folder is replaced by its children, and
        // each child is then classified.
        while(!unProcessedFiles.isEmpty()){
            VirtualFile each = unProcessedFiles.removeFirst();
            // The type check runs before the directory check, so a directory that resolves as a
            // component, such as a bundle folder, is kept whole and not expanded.
            if(ComponentTypeManager.getInstance(project).getComponentType2Name(new FileRef(each)) != null) {
                myValidFiles.add(each);
            } else if(each instanceof VirtualDirectoryImpl){
                unProcessedFiles.addAll(getContainingFilesWithoutMetaXMLs((VirtualDirectoryImpl) each));
            } else {
                myInvalidFiles.add(each);
            }
        }
    }

    /**
     * Companion files ending in "-meta.xml" are skipped, so they neither add valid files nor make
     * the selection invalid.
     */
    private static List<VirtualFile> getContainingFilesWithoutMetaXMLs(@NotNull VirtualDirectoryImpl directory) {
        return ContainerUtil.filter(directory.getChildren(), it -> !it.getName().endsWith("-meta.xml"));
    }

    public boolean isEnabled() {
        // Needs a module, at least one valid file, and no invalid file; a single unrecognised file
        // disables the action.
        return myModule != null && !myValidFiles.isEmpty() && myInvalidFiles.isEmpty();
    }

    public Module getModule() {
        return myModule;
    }

    @NotNull
    public List<VirtualFile> getValidFiles() {
        return myValidFiles;
    }

    @Nls
    @NotNull
    public String getDataDescription() {
        // Valid entries that are directories resolved as components themselves, that is, bundles.
        List<VirtualFile> bundles = myValidFiles.stream().filter(VirtualFile::isDirectory).collect(Collectors.toList());
        // Selected directories that were expanded rather than accepted as bundles.
        List<VirtualFile> directories = Arrays.stream(mySelectedFiles).filter(VirtualFile::isDirectory)
                .filter(it -> !bundles.contains(it)).collect(Collectors.toList());

        if(directories.isEmpty()){
            int filesCount = myValidFiles.size();
            boolean hasBundles = !bundles.isEmpty();
            // One valid file gives its quoted name; if it is a bundle folder "X", the result is
            // the bundle word, a space, and then 'X'.
            if (filesCount == 1) {
                StringBuilder builder = new StringBuilder();

                if(hasBundles) builder.append(ApexBundle.getText("RemoteActionDataWrapper.bundle")).append(" ");
                builder.append("'").append(myValidFiles.get(0).getName()).append("'");

                return builder.toString();
            }
            // If every valid entry is a bundle, the "bundles" text is used; a mix uses
            // "files.and.bundles", and no bundles uses "files". For example, 3 valid entries with
            // 1 bundle use "files.and.bundles".
            String types = ApexBundle.getText(hasBundles ?
                    (bundles.size() == filesCount ? "RemoteActionDataWrapper.bundles"
                            : "RemoteActionDataWrapper.files.and.bundles")
                    : "RemoteActionDataWrapper.files");
            return ApexBundle.getText("remote.action.for.multiple.files", filesCount, types);
        }
        int selectedFilesSize = mySelectedFiles.length;
        String firstDirectoryName = directories.get(0).getName();
        // Only a lone selected directory gives "all.in"; selecting folder A plus two files gives
        // "all.in.and.more" with A and 2.
        if(directories.size() == 1 && selectedFilesSize == 1){
            return ApexBundle.getText("all.in", firstDirectoryName);
        }
        return ApexBundle.getText("all.in.and.more", firstDirectoryName, selectedFilesSize - 1);
    }

    /**
     * Returns false at the first file that has no module, sits in a non-Salesforce module, or sits
     * in a different module from the first file; an empty array returns true.
     */
    public static boolean isFromSameSalesforceModule(@NotNull Project project, @NotNull VirtualFile[] selectedFiles){
        ProjectFileIndex fileIndex = ProjectFileIndex.SERVICE.getInstance(project);
        // seeded with the first file's module; adding any other module succeeds and signals a mismatch
        Set<Module> singleModuleGuard = new HashSet<>();
        for(VirtualFile each : selectedFiles){
            Module moduleForFile = fileIndex.getModuleForFile(each);
            if(singleModuleGuard.isEmpty()) { singleModuleGuard.add(moduleForFile); }
            boolean validSalesforceModule = moduleForFile != null && SFModuleTypeBase.isSalesforceModule(moduleForFile);
            // add returns true only for a module not yet in the set, which is any module other
            // than the first.
            boolean differentModule = singleModuleGuard.add(moduleForFile);
            if(!validSalesforceModule || differentModule) return false;
        }
        return true;
    }
}
