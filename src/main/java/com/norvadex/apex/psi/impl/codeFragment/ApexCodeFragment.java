/*
 * In-memory Apex file that parses a text snippet with a chosen root element type instead of a
 * whole source file. Subclasses pick that element type and implement recreate. The constructor
 * backs the fragment with its own light virtual file and pins this PSI to it. clone copies the
 * tree, marks the copy non-physical and gives it a separate light file. It does this through the
 * two override fields that isPhysical and getViewProvider consult before falling back to the
 * superclass.
 */
package com.norvadex.apex.psi.impl.codeFragment;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ApexFileType;

import org.jetbrains.annotations.NotNull;

public abstract class ApexCodeFragment extends ApexFile implements PsiCodeFragment {

    /**
     * Null until clone sets it; while null, the view provider passed to the constructor is used.
     */
    private FileViewProvider myViewProvider;
    /**
     * Null means no override, and isPhysical then defers to the superclass.
     */
    private Boolean myPhysical;

    protected ApexCodeFragment(@NotNull String text, @NotNull Project project, @NotNull IElementType fragmentElementType) {
        // The light file ends in ".cls" and uses the Apex file type, so the snippet is handled as
        // Apex. Forcing the cached PSI afterwards makes the provider return this fragment instead
        // of building another file.
        super(new SingleRootFileViewProvider(PsiManager.getInstance(project),
                new LightVirtualFile("code_fragment.cls", ApexFileType.INSTANCE, text),
                true));

        ((SingleRootFileViewProvider) getViewProvider()).forceCachedPsi(this);

        // The same type is passed as both element types, so the whole text is parsed as one
        // fragment root.
        init(fragmentElementType, fragmentElementType);
    }

    @Override
    public void forceResolveScope(GlobalSearchScope scope) {
    }

    @Override
    public GlobalSearchScope getForcedResolveScope() {
        return null;
    }

    @Override
    protected ApexCodeFragment clone() {
        // Clones the tree element and wraps it in a new file. Linking it to this fragment as its
        // original file keeps resolution tied to the source fragment.
        ApexCodeFragment clone = (ApexCodeFragment) cloneImpl((FileElement) calcTreeElement().clone());
        clone.setOriginalFile(this);
        // The copy is always reported as non-physical, whatever this fragment reports.
        clone.setPhysical(false);
        PsiManagerEx manager = ObjectUtils.tryCast(getManager(), PsiManagerEx.class);
        if (manager != null) {
            // Give the copy its own light file so it is not bound to the original's view provider
            FileViewProvider viewProvider =
                    manager.getFileManager().createFileViewProvider(new LightVirtualFile(getName(), getLanguage(), getText()), false);
            // The cached PSI is only forced when the created provider is single-root, since
            // forceCachedPsi is specific to that class.
            if (viewProvider instanceof SingleRootFileViewProvider) {
                ((SingleRootFileViewProvider) viewProvider).forceCachedPsi(clone);
            }
            // Even when the provider is not single-root it is still installed. When the manager is
            // not a PsiManagerEx, the clone keeps the view provider inherited from cloneImpl.
            clone.setViewProvider(viewProvider);
        }
        return clone;
    }

    public abstract ApexCodeFragment recreate();

    private void setPhysical(boolean physical) {
        myPhysical = Boolean.valueOf(physical);
    }

    @Override
    public boolean isPhysical() {
        // An explicit flag from clone wins; otherwise the superclass decides.
        return myPhysical != null ? myPhysical.booleanValue() : super.isPhysical();
    }

    private void setViewProvider(@NotNull FileViewProvider viewProvider) {
        this.myViewProvider = viewProvider;
    }

    @NotNull
    @Override
    public FileViewProvider getViewProvider() {
        // The field is read once into a local, so the null check and the return see the same
        // value.
        FileViewProvider myViewProvider = this.myViewProvider;
        if (myViewProvider != null) {
            return myViewProvider;
        }
        return super.getViewProvider();
    }
}
