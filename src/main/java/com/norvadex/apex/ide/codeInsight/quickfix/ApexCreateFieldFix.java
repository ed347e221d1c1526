/*
 * Adds a missing field to the target class for an unresolved reference, then lets the user edit
 * the field's type in place. invoke picks the first expected type for the reference, or Object if
 * there is none. It builds modifier flags from the surrounding context and has
 * FieldInsertionDelegate append the field. It then runs an inline template over the field's type
 * and moves the caret to the field's last character when that template finishes. Failed insertions
 * are logged and nothing else happens.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.refactoring.FailedInsertException;
import com.norvadex.apex.ide.refactoring.introduceConstant.FieldInsertionDelegate;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.impl.resolve.ApexExpectedTypesProvider;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

/** Creates a field that is not locally declared. The missing name is used as the field name. */
public class ApexCreateFieldFix extends ApexCreateMemberQuickFixBase {

  private static final Logger LOG = Logger.getInstance(ApexCreateFieldFix.class);
  /**
   * Captured once at construction so getText and getFamilyName can build their label from the
   * reference's name.
   */
  private final String myRefName;

  public ApexCreateFieldFix(@NotNull ApexPsiReference refElement) {
    super(refElement);
    myRefName = refElement.getName();
  }

  @NotNull
  @Override
  public String getText() {
    // The label embeds the missing name, and getFamilyName reuses it, so each name gets its own
    // family.
    return ApexBundle.getText("create.field.fix.text", myRefName);
  }

  @Override
  public void invoke(
      @NotNull Project project,
      @NotNull PsiFile file,
      @NotNull PsiElement startElement,
      @NotNull PsiElement endElement) {

    // Only references can be turned into fields; any other start element makes the fix a no-op.
    if (!(startElement instanceof ApexPsiReference)) {
      return;
    }

    // using the most expected type for this reference
    ApexPsiReference psiReference = (ApexPsiReference) startElement;
    ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
    ApexExpectedTypesProvider expectedTypesProvider =
        new ApexExpectedTypesProvider(psiReference, adapter);

    // use the first expected type as the field type, falling back to Object
    MetaApexType first =
        ContainerUtil.getFirstItem(expectedTypesProvider.getExpectedTypes());
    // getFirstItem yields null for an empty list, so a reference with no expected types gets
    // "Object" as its field type.
    String newFieldType = first != null ? first.getQualifiedName() : "Object";

    // setup the newly created field

    // modifier flags understood by FieldInsertionDelegate
    int modifiers = memberShouldBePublic() ? 2 : 4;

    // constructor if in a constructor
    ApexConstructorDeclaration constructor =
        PsiTreeUtil.getParentOfType(psiReference, ApexConstructorDeclaration.class);

    // Also applies to declarations within class initializers
    ApexClassInitializer classInitializer =
        PsiTreeUtil.getParentOfType(psiReference, ApexClassInitializer.class);

    PsiElement leftReference = psiReference.findLeftReference();
    boolean addThisOrClassName = classInitializer != null || constructor != null;
    // The 0x20 flag is added only for an unqualified reference inside a constructor or class
    // initializer. For example, a bare count = 1 in a constructor gets it, but other.count = 1
    // does not.
    if (leftReference == null && addThisOrClassName) {
      modifiers |= 0x20;
    }

    // inserting a static field?
    if (memberShouldBeStatic()) {
      // OR keeps the earlier bits. A public, static, unqualified use inside a constructor yields 2
      // | 0x20 | 0x10 = 0x32.
      modifiers |= 0x10;
    }

    // do insertion
    FieldInsertionDelegate fieldInsertionDelegate =
        new FieldInsertionDelegate(modifiers, newFieldType, psiReference.getName(), project);

    ApexClassDeclaration targetClass =
        ObjectUtils.tryCast(getTargetType(), ApexClassDeclaration.class);
    // getTargetType results that are not ApexClassDeclaration become null through tryCast, and no
    // field is created for them.
    if (targetClass == null) {
      return;
    }
    try {
      ApexFieldDeclaration createdField = fieldInsertionDelegate.appendFieldToClass(targetClass);
      // A null result means nothing was inserted, so no editor or template work follows.
      if (createdField == null) {
        return;
      }

      // For a qualified reference, the target class's file is opened at the new field first, so
      // the findEditor call below can locate an editor showing it.
      if (leftReference != null) {
        ApexCreateFromUsageUtils.openTargetTypeAndMoveCaretToMemberOffset(
            createdField, targetClass);
      }

      // add a template on the type of the field
      ApexType createdFieldType = createdField.getType();
      TemplateBuilderImpl builder = new TemplateBuilderImpl(createdField);
      // The field's type becomes a template variable pre-filled with the chosen type name, which
      // the user can overwrite.
      builder.replaceElement(createdFieldType, newFieldType);

      Template template = builder.buildInlineTemplate();
      final Editor editor = PsiUtilBase.findEditor(createdField);

      // Without an editor, the field stays inserted but no template is started.
      if (editor == null) {
        return;
      }

      // move the caret to the start of the field
      editor
          .getCaretModel()
          .moveToOffset(createdFieldType.getTextOffset() - createdFieldType.getStartOffsetInParent());
      // move to just before the ; declaration
      final int fieldEndOffset = createdField.getTextOffset() + createdField.getTextLength() - 1;

      // The finish handler runs whether or not the template was broken off. It moves the caret to
      // fieldEndOffset, which is computed before the template starts.
      TemplateManager.getInstance(project)
          .startTemplate(
              editor,
              template,
              new TemplateEditingAdapter() {
                @Override
                public void templateFinished(Template template, boolean brokenOff) {
                  // after the template is finished move just before the ;
                  editor.getCaretModel().moveToOffset(fieldEndOffset);
                }
              });

    } catch (FailedInsertException e) {
      // Insertion failures are only logged; the command itself ends normally.
      LOG.error(e);
    }
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }
}
