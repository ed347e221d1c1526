// Stand-in for IntelliJ Platform's FileReference (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One segment of a path: resolves to the child of that name in the item the previous segment resolves to. */
public class FileReference extends PsiReferenceBase<PsiElement> {
    private final FileReference myPrevious;
    private final PsiFileSystemItem myRoot;

    public FileReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable FileReference previous, @Nullable PsiFileSystemItem root) {
        super(element, range, false);
        myPrevious = previous;
        myRoot = root;
    }

    @Nullable
    @Override
    public PsiFileSystemItem resolve() {
        PsiFileSystemItem context = myPrevious != null ? myPrevious.resolve() : myRoot;
        if (!(context instanceof PsiDirectory)) return null;
        String name = getValue();
        PsiDirectory directory = (PsiDirectory) context;
        PsiFileSystemItem child = directory.findSubdirectory(name);
        return child != null ? child : directory.findFile(name);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        PsiFileSystemItem context = myPrevious != null ? myPrevious.resolve() : myRoot;
        return context instanceof PsiDirectory ? context.getChildren() : EMPTY_ARRAY;
    }
}
