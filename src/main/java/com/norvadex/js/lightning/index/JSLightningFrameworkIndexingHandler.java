/*
 * Adds implicit index elements under the $A namespace for Aura library members, working from JSDoc
 * comments during JavaScript indexing. Each comment is handled by a fresh CommentProcessor, which
 * finds the definition following the comment and takes the class name from the file name. A member
 * listed in a @borrows tag of the AuraInstance constructor becomes a Function element with its
 * parameter names. A non-function member of AuraInstance tagged @platform and @type becomes a
 * Property element of that type. The class-to-borrowed-methods map is read from AuraInstance.js on
 * first use and cached in the handler.
 */
package com.norvadex.js.lightning.index;

import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitParameterStructure;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.MultiMap;
import com.norvadex.js.lightning.JSLightningLibraryProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles indexing for Lightning framework JS elements
 */
public class JSLightningFrameworkIndexingHandler extends FrameworkIndexingHandler {

  private static final String AURA_INSTANCE = "AuraInstance";
  private static final String AURA_GLOBAL_VAR = "$A";

  private static final String BORROWS_DOC_TAG = "borrows";
  private static final String PLATFORM_DOC_TAG = "platform";
  private static final String TYPE_DOC_TAG = "type";

  private static final String UTILS_TYPE_NAME_SHORTCUT = "$A.ns.Util";
  private static final String UTILS_TYPE_NAME = "Aura.Utils.Util";

  private volatile MultiMap<String, String> myBorrowedMethods;

  @Nullable
  @Override
  public JSElementIndexingData processJSDocComment(@NotNull JSDocComment comment, @Nullable JSElementIndexingData outData) {
    // A new processor per comment, because it keeps per-comment state in its fields.
    return new CommentProcessor(comment, outData).process();
  }

  private MultiMap<String, String> getClass2BorrowedMethods(Project project) {
    if (myBorrowedMethods == null) {
      MultiMap<String, String> borrowedMethods = new MultiMap<>();
      // collect 'Class#method' references from the @borrows tags of the AuraInstance constructor
      VirtualFile instanceFile = JSLightningLibraryProvider.findLibFile(AURA_INSTANCE + ".js");
      JSFile jsInstanceFile = (JSFile) PsiManager.getInstance(project).findFile(instanceFile);
      JSFunction constructor = PsiTreeUtil.findChildrenOfType(jsInstanceFile, JSFunction.class).stream()
          .filter(function -> StringUtil.equals(function.getName(), AURA_INSTANCE))
          .findAny().orElse(null);
      assert constructor != null;
      getDocTags(constructor).stream()
          .filter(docTag -> StringUtil.equals(docTag.getName(), BORROWS_DOC_TAG))
          .map(JSDocTag::getValue)
          .map(PsiElement::getText)
          .forEach(methodRef -> {
            // Each tag value is read as Class#method; for "Foo#bar" the split gives ["Foo",
            // "bar"], and "bar" is added under key "Foo".
            List<String> classAndMethod = StringUtil.split(methodRef, "#");
            String className = classAndMethod.get(0);
            String methodName = classAndMethod.get(1);
            borrowedMethods.putValue(className, methodName);
          });
      // Published only after every tag has been read, so readers never see a half-filled map.
      myBorrowedMethods = borrowedMethods;
    }
    return myBorrowedMethods;
  }

  public static Collection<JSDocTag> getDocTags(JSElement jsElement) {
    // Collects tags at any depth below the element, not only its direct children.
    return PsiTreeUtil.findChildrenOfType(jsElement, JSDocTag.class);
  }

  public static boolean isOfPlatformElement(Collection<JSDocTag> docTags) {
    // True when at least one tag is named "platform".
    return docTags.stream().anyMatch(docTag -> StringUtil.equals(docTag.getName(), PLATFORM_DOC_TAG));
  }

  @Override
  public int getVersion() {
    // Version of this handler's index output; the platform compares it to decide whether stored
    // index data must be rebuilt after the logic changes.
    return 1;
  }

  private class CommentProcessor {

    private final JSDocComment myComment;
    /**
     * Starts as the caller's data, which may be null, and is replaced by a new object on the first
     * added element.
     */
    private JSElementIndexingData myOutData;

    private String myClassName;
    private JSDefinitionExpression myMemberDef;
    private String myMemberName;

    public CommentProcessor(JSDocComment comment, JSElementIndexingData outData) {
      myComment = comment;
      myOutData = outData;
    }

    public JSElementIndexingData process() {
      // The class is the file's name without extension, so members in "AuraInstance.js" belong to
      // class "AuraInstance".
      myClassName = FileUtil.getNameWithoutExtension(myComment.getContainingFile().getName());
      // Takes the next JS sibling after the comment, then the first definition expression inside
      // it; with none, the caller's data is returned unchanged.
      myMemberDef = Optional.of(myComment)
          .map(comment -> PsiTreeUtil.<JSElement>getNextSiblingOfType(comment, JSElement.class))
          .flatMap(jsElement -> PsiTreeUtil.findChildrenOfType(jsElement, JSDefinitionExpression.class).stream().findFirst())
          .orElse(null);
      if (myMemberDef == null) {
        return myOutData;
      }
      myMemberName = myMemberDef.getName();
      if (myMemberName == null) {
        return myOutData;
      }

      // At most one of these adds an element: the borrowed path needs a function initializer and
      // the own-field path needs none.
      collectBorrowedMethods();
      collectOwnFields();

      return myOutData;
    }

    private void collectBorrowedMethods() {
      // For a class with no @borrows entries, the lookup yields an empty collection and the method
      // returns at once.
      Collection<String> classBorrowedMethods = getClass2BorrowedMethods(myComment.getProject()).get(myClassName);
      if (!classBorrowedMethods.contains(myMemberName)) {
        return;
      }
      JSFunctionExpression functionExpr = myMemberDef.tryGetFunctionExpressionInitializer();
      if (functionExpr == null) {
        return;
      }
      // Only parameter names are kept; no parameter type is recorded.
      List<JSImplicitParameterStructure> parameterStructures = Arrays.stream(functionExpr.getParameters())
          .map(param -> new JSImplicitParameterStructure(param.getName(), null, true, false, false))
          .collect(Collectors.toList());
      JSImplicitElementImpl.Builder builder = createAuraMemberBuilder()
          .setType(JSImplicitElement.Type.Function)
          .setParameters(parameterStructures);
      addImplicitElement(builder);
    }

    private void collectOwnFields() {
      // Own fields are read only from the AuraInstance file itself.
      if (!StringUtil.equals(myClassName, AURA_INSTANCE)) {
        return;
      }
      // fields are members without a function initializer
      if (myMemberDef.tryGetFunctionExpressionInitializer() != null) {
        return;
      }
      Collection<JSDocTag> docTags = getDocTags(myComment);
      if (!isOfPlatformElement(docTags)) {
        return;
      }
      // Uses the first @type tag's value text; a member without one gets no element.
      String fieldType = docTags.stream()
          .filter(docTag -> StringUtil.equals(docTag.getName(), TYPE_DOC_TAG))
          .map(JSDocTag::getValue)
          .map(PsiElement::getText)
          .findFirst().orElse(null);
      if (fieldType == null) {
        return;
      }
      // The shortcut type name is replaced by the full utility type name, so the property's type
      // string always uses the full name.
      if (StringUtil.equals(fieldType, UTILS_TYPE_NAME_SHORTCUT)) {
        fieldType = UTILS_TYPE_NAME;
      }

      JSImplicitElementImpl.Builder builder = createAuraMemberBuilder()
          .setType(JSImplicitElement.Type.Property)
          .setTypeString(fieldType);
      addImplicitElement(builder);
    }

    private JSImplicitElementImpl.Builder createAuraMemberBuilder() {
      // The element is anchored to the comment and placed in the $A namespace.
      return new JSImplicitElementImpl.Builder(myMemberName, myComment)
          .setNamespace(JSQualifiedNameImpl.create(AURA_GLOBAL_VAR, null));
    }

    private void addImplicitElement(JSImplicitElementImpl.Builder builder) {
      // Output data is created only when an element is actually added, so comments that add
      // nothing keep passing through null.
      if (myOutData == null) {
        myOutData = new JSElementIndexingDataImpl();
      }
      myOutData.addImplicitElement(builder.toImplicitElement());
    }

  }

}
