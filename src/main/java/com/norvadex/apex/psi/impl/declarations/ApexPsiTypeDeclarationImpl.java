/*
 * Base for Apex type declarations, answering namespace, nesting, naming, icon and managed-package
 * questions. Whether a type is managed is worked out once per instance from the project library
 * scope and drives both the namespace lookup and the namespace qualification. Names come from the
 * stub when present, otherwise from the name identifier. Renaming a top-level type also renames
 * its file when the file was named after the type.
 */
package com.norvadex.apex.psi.impl.declarations;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.ide.library.SFLibraryType;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.apex.stubs.impl.declarations.ApexTypeDeclarationStub;
import com.norvadex.apex.stubs.indices.SFModuleLibScope;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;

import icons.ApexGrammarIcons;

import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTypeDeclarationImpl<T extends ApexTypeDeclarationStub<?>> extends ApexPsiEntityDeclarationImpl<T>
  implements ApexPsiTypeDeclaration, ApexNameIdentifierOwner {
  private static final Logger LOG = Logger.getInstance(ApexPsiTypeDeclarationImpl.class);

  public ApexPsiTypeDeclarationImpl(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  public ApexPsiTypeDeclarationImpl(@NotNull final T stub, @NotNull final IStubElementType nodeType) {
    super(stub, nodeType);
  }

  @Nullable
  @Override
  public ApexPsiNamespace getNamespace() {
    // The cached namespace depends on isManaged: managed types take the namespace of the
    // Salesforce library holding their file, all others the project's org namespace.
    return CachedValuesManager.getCachedValue(this, () -> {
      Project project = getProject();
      ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(project);
      if (isManaged()) {
        // Keeps Salesforce library entries whose name matches a known managed namespace and takes
        // any match; when several match, which one wins is not fixed.
        ApexPsiNamespace namespace = ProjectRootManager
          .getInstance(project)
          .getFileIndex()
          .getOrderEntriesForFile(getFile())
          .stream()
          .filter(LibraryOrderEntry.class::isInstance).map(LibraryOrderEntry.class::cast)
          .filter(it -> SFLibraryType.isSFLibrary(it.getLibrary()))
          .map(LibraryOrderEntry::getLibraryName)
          .map(it -> NewManagedClassesMetaManager.getInstance(project).findNamespaceByName(it))
          .filter(Objects::nonNull)
          .findAny()
          .map(adapterManager::adoptNamespace)
          .orElse(null);
        if (namespace == null) {
          LOG.info("ApexPsiNamespace isn't expected to be null for a managed type");
        }
        // A managed type's namespace, even a null one, stays cached for the element's lifetime.
        return CachedValueProvider.Result.create(namespace, ModificationTracker.NEVER_CHANGED);
      }
      else {
        OrgNamespace orgNamespace = OrgNamespace.getInstance(project);
        ApexPsiNamespace namespace = orgNamespace == null ? null : adapterManager.adoptNamespace(orgNamespace);
        // Yields 0 while the cached name equals the current org namespace name, or both are null,
        // else 1; cached ns1 with current ns1 gives 0, and once the org namespace becomes ns2 it
        // gives 1, so the value is recomputed.
        return CachedValueProvider.Result.create(namespace, (ModificationTracker)() -> {
          OrgNamespace current = OrgNamespace.getInstance(project);
          return Optional
                   .ofNullable(namespace)
                   .map(ApexPsiNamespace::getName)
                   .map(it -> current != null && it.equals(current.getName()))
                   .orElseGet(() -> current == null) ? 0 : 1;
        });
      }
    });
  }

  private VirtualFile getFile() {
    // Goes through the original file so that non-physical copies resolve to the same virtual file,
    // which can still be null.
    return getContainingFile().getOriginalFile().getVirtualFile();
  }

  @NotNull
  @Override
  public MetaApexNamespaceQualification getNamespaceQualification() {
    return  isManaged()
      ? MetaApexNamespaceQualification.REQUIRED
      : MetaApexNamespaceQualification.OPTIONAL;
  }

  @Override
  public boolean isInner() {
    // Nested means a class is the stub parent, or a trigger declaration appears anywhere among the
    // PSI ancestors.
    return getOuterClass() != null || isInsideTrigger();
  }

  private boolean isInsideTrigger() {
    return PsiTreeUtil.getParentOfType(this, ApexPsiTriggerDeclaration.class) != null;
  }

  @Nullable
  @Override
  public ApexPsiClassDeclaration getOuterClass() {
    PsiElement parent = getParentByStub();

    if (parent instanceof ApexPsiClassDeclaration) {
      return (ApexPsiClassDeclaration)parent;
    }

    return null;
  }

  @NotNull
  @Override
  public String getName() {
    T stub = getStub();
    if (stub != null) {
      return stub.getName();
    }
    // Without a stub the name comes from the AST name identifier; a type the parser's recovery
    // left without one has an empty name, as its stub keeps it.
    PsiElement nameIdentifier = getNameIdentifier();
    return nameIdentifier != null ? nameIdentifier.getText() : "";
  }

  @NotNull
  @Override
  public String getQualifiedName() {
    return QNameUtil.getQualifiedName(this, false);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    // Captured before renaming, since the file-name check below compares against the old type
    // name.
    String typeNameBeforeRename = getName();
    PsiElement renamedElement = ApexRenameHelper.rename(newName, this);

    if (renamedElement == null) return null;

    PsiElement parent = getParent();

    // Nested types, and types whose parent is not an Apex file, leave the file name untouched.
    if (isInner() || false == parent instanceof ApexFile) return renamedElement;

    // Handle top level types
    ApexFile apexFile = (ApexFile)parent;
    String apexFileName = apexFile.getName();

    // Type Foo in Foo.cls renamed to Bar makes the file Bar.cls, while type Foo in Helpers.cls
    // keeps its file name.
    if (!isFileAndTypeHasSameNames(typeNameBeforeRename, apexFileName)) return renamedElement;

    int dotIndex = apexFileName.lastIndexOf('.');

    // Built even without a dot but used only when dotIndex is at least 0; a file named Foo with no
    // extension simply becomes Bar.
    String fileExt = "." + apexFileName.substring(dotIndex + 1);

    apexFile.setName(dotIndex >= 0 ? (newName + fileExt) : newName);

    return renamedElement;
  }

  /**
   * Compares the type name with the file name up to its last dot, so type Foo matches Foo.cls and
   * Foo, but not Foo.x.cls, whose base is Foo.x.
   */
  private static boolean isFileAndTypeHasSameNames(@NotNull String typeName, @NotNull String fileName) {
    int dotIndex = fileName.lastIndexOf('.');
    String name = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
    return StringUtil.equals(name, typeName);
  }

  @Override
  public int getTextOffset() {
    PsiElement nameIdentifier = getNameIdentifier();
    // Puts the element's offset at its name, falling back to the element's own offset when there
    // is no name identifier.
    return nameIdentifier != null ? nameIdentifier.getTextOffset() : super.getTextOffset();
  }

  public ItemPresentation getPresentation() {
    // Presentation icons always carry the visibility overlay, with the file logo as the base icon.
    return new ApexItemPresentation(this) {
      @Nullable
      public Icon getIcon(boolean unused) {
        return ApexIconPatcher.getTypeIconWithVisibility(ApexPsiTypeDeclarationImpl.this, ApexGrammarIcons.File_logo);
      }
    };
  }

  @Nullable
  protected Icon getElementIcon(int flags) {
    // Adds the visibility overlay only when the caller requests it (flag 1, the platform's visibility icon flag).
    if ((flags & 1) != 0) {
      return ApexIconPatcher.getTypeIconWithVisibility(this, ApexGrammarIcons.File_logo);
    }

    return ApexIconPatcher.getTypeIcon(this, ApexGrammarIcons.File_logo);
  }

  /**
   * Computed at most once per PSI instance and kept afterwards: true when the file lies in the
   * project library search scope.
   */
  private final NotNullLazyValue<Boolean> myManaged = new NotNullLazyValue<Boolean>() {
    @NotNull
    @Override
    protected Boolean compute() {
      return Boolean.valueOf(new SFModuleLibScope.ProjectLibrariesSearchScope(getProject()).contains(getFile()));
    }
  };

  @Override
  public boolean isManaged() {
    return myManaged.getValue().booleanValue();
  }

  /**
   * Token sets of one declaration element type each, so every member or nested-type kind can be
   * passed where a TokenSet is expected.
   */
  public interface TypeTokens {
    TokenSet FIELDS = TokenSet.create(ApexElementTypeHolder.FIELD_DECLARATION);
    TokenSet METHODS = TokenSet.create(ApexElementTypeHolder.METHOD_DECLARATION);
    TokenSet INTERFACE_METHODS = TokenSet.create(ApexElementTypeHolder.INTERFACE_METHOD_DECLARATION);
    TokenSet CONSTRUCTORS = TokenSet.create(ApexElementTypeHolder.CONSTRUCTOR_DECLARATION);
    TokenSet PROPERTIES = TokenSet.create(ApexElementTypeHolder.PROPERTY_DECLARATION);
    TokenSet LITERALS = TokenSet.create(ApexElementTypeHolder.ENUM_LITERAL);
    TokenSet INTERFACES = TokenSet.create(ApexElementTypeHolder.INTERFACE_DECLARATION);
    TokenSet CLASSES = TokenSet.create(ApexElementTypeHolder.CLASS_DECLARATION);
    TokenSet ENUMS = TokenSet.create(ApexElementTypeHolder.ENUM_DECLARATION);
  }
}
