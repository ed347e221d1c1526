package com.norvadex.apex.psi.impl.util;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presentation of an Apex element in navigation lists and the structure view: its name, the file
 * it lives in, and its own icon. Callers override what they show differently.
 */
public class ApexItemPresentation implements ItemPresentation {

  private final PsiElement myElement;

  public ApexItemPresentation(@NotNull PsiElement element) {
    myElement = element;
  }

  @Nullable
  public String getPresentableText() {
    // Named elements show their name, which may be null; other elements show their whole text.
    return myElement instanceof PsiNamedElement ? ((PsiNamedElement) myElement).getName() : myElement.getText();
  }

  @Nullable
  public String getLocationString() {
    PsiFile file = myElement.getContainingFile();
    // E.g. "(Foo.cls)"; an element without a containing file has no location.
    return file != null ? "(" + file.getName() + ")" : null;
  }

  @Nullable
  @Override
  public Icon getIcon(boolean unused) {
    // Flags 0 ask for the plain icon, with no visibility or read-only decorations.
    return myElement.getIcon(0);
  }
}
