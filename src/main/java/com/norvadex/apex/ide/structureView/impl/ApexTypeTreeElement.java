/*
 * Builds structure-view nodes for an Apex type declaration from its own members and inner types.
 * Nested types become further nodes of this class, each field declaration becomes one node per
 * declarator, and methods and properties get their own nodes. One parents set is passed down and
 * shared by every node built from the same root, and it grows as nodes are created, so a type
 * already in it is never expanded again and cycles stop. Mirror elements are swapped for their
 * prototypes and light elements are dropped before any node is made.
 */
package com.norvadex.apex.ide.structureView.impl;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMirrorElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexInnerTypesOwner;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ApexTypeTreeElement extends ApexTypeTreeElementBase<ApexPsiTypeDeclaration> {
  private final Set<ApexPsiTypeDeclaration> myParents;

  public ApexTypeTreeElement(
    @NotNull ApexPsiTypeDeclaration aClass, boolean inherited, @NotNull Set<ApexPsiTypeDeclaration> parents) {
    super(inherited, aClass);
    myParents = parents;
    // The caller's set is mutated, not copied, so it must be mutable, and sibling subtrees see
    // each other's types as already visited.
    myParents.add(aClass);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return getTypeChildren();
  }

  private Collection<StructureViewTreeElement> getTypeChildren() {
    final ApexPsiTypeDeclaration element = getElement();
    // Once the PSI element is gone there is nothing to show, so the node has no children.
    if (element == null) return Collections.emptyList();
    final LinkedHashSet<PsiElement> children = getOwnChildren(element);
    final List<StructureViewTreeElement> result = new ArrayList<>(children.size());
    for (PsiElement child : children) {
      // Invalid PSI is skipped rather than wrapped, since a node for it could not be presented or
      // navigated.
      if (!child.isValid()) continue;
      // A nested type already in the shared set gets no node, which keeps a self-referencing type
      // hierarchy from recursing forever.
      if (child instanceof ApexPsiTypeDeclaration && !myParents.contains((ApexPsiTypeDeclaration) child)) {
        result.add(new ApexTypeTreeElement((ApexPsiTypeDeclaration) child, false, myParents));
      }
      else if (child instanceof ApexFieldDeclaration) {
        // One declaration can hold several declarators, so a field declaring two variables yields
        // two nodes that share the same declaration.
        result.addAll(buildForAllDeclarators((ApexFieldDeclaration) child));
      }
      else if (child instanceof ApexMethodDeclaration) {
        result.add(new ApexMethodTreeElement((ApexMethodDeclaration) child, false));
      }
      else if (child instanceof ApexPropertyDeclaration) {
        result.add(new ApexPropertyTreeElement((ApexPropertyDeclaration) child, false));
      }
    }
    return result;
  }


  @NotNull
  private static Collection<? extends StructureViewTreeElement> buildForAllDeclarators(@NotNull final ApexFieldDeclaration field) {

    final List<StructureViewTreeElement> list = ContainerUtil.map(field.getAllDeclarators(), new Function<ApexPsiFieldDeclarator, StructureViewTreeElement>() {
      @Override
      public StructureViewTreeElement fun(@NotNull final ApexPsiFieldDeclarator declarator) {
        return new ApexFieldTreeElement(field, declarator, false);
      }
    });

    return list;
  }

  /**
   * Own members are added before inner types, and the LinkedHashSet keeps that order while
   * dropping an inner type that is also returned as an own member.
   */
  static LinkedHashSet<PsiElement> getOwnChildren(ApexPsiTypeDeclaration aClass) {
    final LinkedHashSet<PsiElement> children = new LinkedHashSet<>();
    addPhysicalElements(aClass.getOwnMembers(), children);
    if (aClass instanceof ApexInnerTypesOwner) {
      addPhysicalElements(((ApexInnerTypesOwner) aClass).getInnerDeclaredTypes(), children);
    }
    return children;
  }

  private static void addPhysicalElements(List<? extends PsiElement> elements, LinkedHashSet<PsiElement> to) {
    for (PsiElement element : elements) {
      final PsiElement currentChild = handleMirror(element);
      // Light elements do not exist in the source file, so they get no structure node.
      if (currentChild instanceof LightElement) {
        continue;
      }
      to.add(currentChild);
    }
  }

  /**
   * Returns the prototype for a mirror element and any other element unchanged.
   */
  public static PsiElement handleMirror(PsiElement element) {
    return (element instanceof PsiMirrorElement) ? ((PsiMirrorElement) element).getPrototype() : element;
  }

  @NotNull
  public Set<ApexPsiTypeDeclaration> getParents() {
    return myParents;
  }

  @Override
  public String getPresentableText() {
    return getElement().getName();
  }
}
