/*
 * PSI node for the declaration part of a for-loop initializer, holding a type and a list of local
 * variable declarators. It builds on ApexPsiForInitDeclaratorsImpl and adds visitor dispatch and
 * child lookup. Each getter searches only direct children. reportNull turns a code into an
 * exception: codes 0 and 1 mean a null visitor argument, and codes 2 and 3 mean a null result from
 * getLocalVariableDeclaratorList or getType.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiForInitDeclaratorsImpl;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexForInitDeclaratorsImpl extends ApexPsiForInitDeclaratorsImpl implements ApexForInitDeclarators {

  public ApexForInitDeclaratorsImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitForInitDeclarators(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex visitors are dispatched to visitForInitDeclarators; any other visitor is handed to the
    // superclass accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @NotNull
  public List<ApexLocalVariableDeclarator> getLocalVariableDeclaratorList() {
    // Collects every direct ApexLocalVariableDeclarator child in document order; with no such
    // children the list is empty rather than null.
    List<ApexLocalVariableDeclarator> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexLocalVariableDeclarator.class);
    if (list == null)
      reportNull(2);
    return list;
  }

  @NotNull
  public ApexType getType() {
    // The type child is required: the first ApexType child goes through the inherited
    // notNullChild, and a result that is still null makes reportNull(3) throw
    // IllegalStateException.
    ApexType result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
    if (result == null)
      reportNull(3);
    return result;
  }

  private static void reportNull(int code) {
    String format;
    switch (code) {
      default:
        format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        break;
      case 2:
      case 3:
        format = "@NotNull method %s.%s must not return null";
        break;
    }
    // Five slots are allocated, but each format uses at most three placeholders, and String.format
    // ignores the surplus null entries.
    Object[] args = new Object[5];
    switch (code) {
      default:
        args[0] = "visitor";
        break;
      case 2:
      case 3:
        args[0] = "com/norvadex/gen/apex/psi/impl/ApexForInitDeclaratorsImpl";
        break;
    }
    switch (code) {
      case 2:
        args[1] = "getLocalVariableDeclaratorList";
        break;
      case 3:
        args[1] = "getType";
        break;
      default:
        args[1] = "com/norvadex/gen/apex/psi/impl/ApexForInitDeclaratorsImpl";
        break;
    }
    // Codes 2 and 3 leave args[2] null, which is harmless because their format has only two
    // placeholders.
    switch (code) {
      default:
        args[2] = "accept";
        break;
      case 2:
      case 3:
    }
    String message = String.format(format, args);
    RuntimeException exception;
    // Example: code 3 yields IllegalStateException with '@NotNull method
    // com/norvadex/gen/apex/psi/impl/ApexForInitDeclaratorsImpl.getType must not return null';
    // code 0 yields IllegalArgumentException naming parameter 'visitor' of the same class's
    // accept.
    switch (code) {
      default:
        exception = new IllegalArgumentException(message);
        break;
      case 2:
      case 3:
        exception = new IllegalStateException(message);
        break;
    }
    throw exception;
  }
}
