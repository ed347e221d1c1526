/*
 * Resolves Apex references to declarations. Unqualified names are matched against enclosing types
 * and the inner types reachable from them. Names are also looked up among metadata types,
 * namespaces and components, which are adapted into PSI elements. The inner ResolveProcessor feeds
 * candidates such as members, locals, parameters, namespace types and components to a collector,
 * and it stops as soon as isEnough reports that the collector is satisfied. LeftReferenceSwitch
 * dispatches on what a qualifier resolved to, or on an expression's inferred type, and routes it
 * to member-processing hooks that a subclass supplies. Whether the owner wants methods or
 * non-method members is decided once per delegate, and that choice filters every member batch.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.codeFragment.ApexAnonymousCodeBlockFragment;
import com.norvadex.apex.psi.impl.inheritanceWalker.ApexPsiInheritanceWalker;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberSearcher;
import com.norvadex.apex.psi.impl.inheritanceWalker.PsiLightningMemberSearcher;
import com.norvadex.apex.psi.impl.resolve.helpers.ImplicitSObjectTypePropertyHelper;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvidersRegistry;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexBlockAndClassBodyCombination;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewDynamicComponentMetaManager;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedTypeHelper;
import com.norvadex.salesforce.impl.meta.SObjectSourceManager;
import com.norvadex.salesforce.impl.meta.managers.MetaComponentManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.impl.meta.managers.ResolveClashCustomization;
import com.norvadex.salesforce.meta.MetaComponentManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.sf.lang.resolve.SFResolveDelegateBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type parameter is the kind of reference being resolved; the owner passed in is that
 * reference, and every lookup here starts from its position in the tree or from its left and right
 * neighbours.
 */
public class ApexResolveDelegateBase<T extends ApexPsiReference> extends SFResolveDelegateBase<T> {

  /**
   * Initialised once as part of construction, after the superclass constructor has stored the
   * owner, so the result reflects the tree at that moment and is not recomputed if the surrounding
   * code changes. It is derived by the superclass helper from the reference-expression class, the
   * ARGUMENTS element type and the call-expression class. It switches member processing between
   * methods only and non-methods only.
   */
  private boolean myOwnerShouldReferToMethod = isOwnerShouldReferToMethod(
      ApexReferenceExpression.class, ApexElementTypeHolder.ARGUMENTS, ApexCallMethodExpression.class);

  public ApexResolveDelegateBase(T owner) {
    super(owner);
  }

  protected boolean isOwnerShouldReferToMethod() {
    return myOwnerShouldReferToMethod;
  }

  /**
   * Only unqualified references are handled. First, every enclosing type from the nearest outward
   * is tested by name, case-insensitively. Only after all of them fail are the collected inner
   * types searched, so an outer type wins over a same-named inner of a nearer class. For example,
   * for a reference "X" inside class B nested in A, the queue is [B, A]; B and A are checked by
   * name, and meanwhile the inners of B's and A's class hierarchies are gathered. Anonymous code
   * fragments are tried only when that first search finds nothing.
   */
  @Nullable
  protected ApexPsiTypeDeclaration findSelfOrInnerByNonQualifiedName() {
    T owner = getOwner();
    if (owner.findLeftReference() != null) {
      // only non-qualified references are handled here
      return null;
    }
    // case 1: search the nearest-outer and perform the searching among all classes you contain, plus the ones you can reach.
    {
      ApexPsiTypeDeclaration nearestOuter = getOwnerParentOfType(ApexPsiTypeDeclaration.class);
      if (nearestOuter != null) {
        // collect all outer types; inners will be also collected.
        LinkedList<ApexPsiTypeDeclaration> queue = new LinkedList<>();
        queue.add(nearestOuter);
        ApexPsiTypeDeclaration currentOuter = nearestOuter;
        // Walks the outer-class chain up to the top-level type, so the queue holds the nearest
        // enclosing type first and the outermost last.
        while (currentOuter.getOuterClass() != null)
          queue.add(currentOuter = currentOuter.getOuterClass());

        String refText = owner.getName();
        List<ApexPsiTypeDeclaration> collectedInners = new ArrayList<>();
        ApexPsiTypeDeclaration next, result1 = null;
        while (!queue.isEmpty()) {
          next = queue.removeFirst();
          // Triggers are never matched by their own name; they only contribute the inner types
          // they declare.
          boolean trigger = next instanceof ApexPsiTriggerDeclaration;
          if (!trigger && StringUtil.equalsIgnoreCase(refText, next.getName())) {
            result1 = next;
            break;
          }
          // Only classes and triggers add inner types to the pool; interfaces and enums among the
          // enclosing types add nothing.
          if (next instanceof ApexPsiClassDeclaration) {
            // collect all inners
            collectInnerFromInheritanceHierarchy(collectedInners, (ApexPsiClassDeclaration) next);
          } else if (next instanceof ApexPsiTriggerDeclaration) {
            // collect all inners
            collectedInners.addAll(((ApexPsiTriggerDeclaration) next).getInnerDeclaredTypes());
          }
        }

        if (result1 != null)
          return result1;

        // ContainerUtil.find returns the first match in collection order, so inners gathered from
        // nearer enclosing types are preferred over those gathered later.
        ApexPsiTypeDeclaration innerDeclaration = ContainerUtil.find(collectedInners, inner -> StringUtil.equalsIgnoreCase(refText, inner.getName()));
        if (innerDeclaration != null)
          return innerDeclaration;
      }
    }
    // case 2: anonymous class fragment: class may exist locally in its code scope.
    {
      // This is reached when there is no enclosing type declaration, or when none of the enclosing
      // or inner types matched.
      ApexAnonymousCodeBlockFragment anonymousCodeBlockFragment = getOwnerParentOfType(ApexAnonymousCodeBlockFragment.class);
      if (anonymousCodeBlockFragment != null) {
        ApexBlockAndClassBodyCombination type = PsiTreeUtil.findChildOfType(anonymousCodeBlockFragment, ApexBlockAndClassBodyCombination.class);
        if (type != null) {
          String refText  = owner.getName();
          // Each block or class-body element is searched for its first type declaration
          // descendant. If several declarations carry the name, findAny gives no guarantee about
          // which one is returned.
          return type.getBlockOrClassBodyElementList()
              .stream()
              .map((element) -> PsiTreeUtil.findChildOfType(element, ApexPsiTypeDeclaration.class))
              .filter(Objects::nonNull)
              .filter((typeDeclaration) -> StringUtil.equalsIgnoreCase(refText, typeDeclaration.getName()))
              .findAny()
              .orElse(null);
        }
      }
    }
    return null;
  }

  /**
   * Gathers the inner types of the root class and of each class the walker visits along its
   * inheritance chain. visitInterface returns false and adds nothing, so interfaces never
   * contribute inner types.
   */
  private static void collectInnerFromInheritanceHierarchy(@NotNull List<ApexPsiTypeDeclaration> result, @NotNull ApexPsiClassDeclaration root) {
    new ApexPsiInheritanceWalker(true, true, false, false) {
      @Override
      protected boolean visitClass(@NotNull ApexPsiClassDeclaration curClass) {
        result.addAll(curClass.getInnerDeclaredTypes());
        return true;
      }

      @Override
      protected boolean visitInterface(@NotNull ApexPsiInterfaceDeclaration curInterface) {
        return false;
      }
    }.walkInheritanceChain(root);
  }

  /**
   * Builds the name of the templated trigger context class. The bound is the qualified name of the
   * enclosing trigger's related SObject, or "SObject" when the owner is outside a trigger or the
   * trigger has no related SObject. "Trigger" is then followed by that bound, wrapped by
   * surroundWithAngleBrackets. The metadata class with that name is adapted to PSI. The method
   * returns null when no such class is known.
   */
  @Nullable
  protected ApexPsiClassDeclaration buildTriggerClassFromContext() {
    StringBuilder refText = new StringBuilder();

    refText.append("Trigger");
    String bound;
    ApexPsiTriggerDeclaration enclosingTrigger = getOwnerParentOfType(ApexPsiTriggerDeclaration.class);

    // getRelatedSObject is called twice; both calls must give the same non-null result for the
    // qualified name to be read.
    if (enclosingTrigger != null && enclosingTrigger.getRelatedSObject() != null)
      bound = enclosingTrigger.getRelatedSObject().getQualifiedName();
    else
      bound = "SObject";

    refText.append(MetaApexTemplatedTypeHelper.surroundWithAngleBrackets(bound));

    MetaApexClass resolved = findByNameOfType(refText.toString(), MetaApexClass.class);
    return resolved != null ? getPsiMetaAdapterManager().adoptClass(resolved) : null;
  }

  /**
   * Returns an immutable single-element list, so callers must not add to it.
   */
  @NotNull
  protected <P extends PsiElement> List<P> singletonList(@NotNull P entity) {
    return Collections.singletonList(entity);
  }

  /**
   * Converts a metadata type into the PSI declaration used by the rest of resolution, through the
   * project's adapter manager.
   */
  @NotNull
  protected ApexPsiTypeDeclaration adoptType(MetaApexType type) {
    return getPsiMetaAdapterManager().adoptType(type);
  }

  /**
   * Infers the static type of an expression; it is used when a qualifier is an expression rather
   * than a named element.
   */
  @NotNull
  private static ApexTypeInference getTypeInference(ApexExpression expression) {
    return ApexTypeInferenceProvider.getInstance().getTypeInference(expression);
  }

  @NotNull
  protected ApexPsiMetaAdapterManager getPsiMetaAdapterManager() {
    return ApexPsiMetaAdapterManager.getInstance(getProject());
  }

  @NotNull
  public NewFullMetaManager getFullMetaManager() {
    return NewFullMetaManager.getInstance(getProject());
  }

  @NotNull
  public NewBuiltinMetaManager getBuiltinMetaManager() {
    return NewBuiltinMetaManager.getInstance(getProject());
  }

  /**
   * Typed lookup across all metadata; it returns null if the name is unknown or the found type is
   * not of the requested class.
   */
  @Nullable
  protected <MT extends MetaApexType> MT findByNameOfType(@NotNull String name , @NotNull Class<MT> ofType) {
    return getFullMetaManager().findByNameOfType(name, ofType);
  }

  /**
   * Component type names are tried before namespaces. A namespace matches only when the name
   * equals "Component." followed by the namespace name, ignoring case. For example,
   * "component.foo" matches a component namespace named Foo. The method returns null if neither
   * matches.
   */
  @Nullable
  protected PsiNamedElement findComponentTypeOrNamespace(@NotNull String name) {
    ApexPsiMetaAdapterManager adapter = getPsiMetaAdapterManager();
    NewDynamicComponentMetaManager componentManager = NewDynamicComponentMetaManager.getInstance(getProject());
    {
      // does this reference refer to a typename?
      MetaComponentType componentType = componentManager.findComponentType(name);
      // An exact component type wins, so a namespace with the same qualified text is never
      // returned.
      if (componentType != null)
        return adapter.adoptComponentType(componentType);
    }
    {
      // does this reference refer to a namespace?
      for (MetaApexNamespace next : componentManager.getAllComponentNamespaces()) {
        if (StringUtil.equalsIgnoreCase(name, "Component." + next.getName()))
          return adapter.adoptNamespace(next);
      }
    }
    return null;
  }

  /**
   * Type lookup takes priority over namespaces, and PsiClashCustomization settles the ambiguous
   * cases using the reference to the right of the owner. If a type is found but is managed and not
   * visible, the result is null. In that case the namespace branch is not tried.
   */
  @Nullable
  protected ApexPsiEntityDeclaration findNamespaceOrTypeByName(@NotNull String name) {
    ApexPsiMetaAdapterManager adapter = getPsiMetaAdapterManager();
    NewFullMetaManager fullMetaManager = getFullMetaManager();
    {
      MetaApexType type = fullMetaManager.findTypeByName(name, new PsiClashCustomization());
      if (type != null)
        return Optional.of(adapter.adoptType(type)).filter(ApexResolveDelegateBase::isVisibleIfManaged).orElse(null);
    }
    {
      Project project = getProject();
      // The org's own namespace is matched by name first and returned as its singleton instance;
      // other names go through the metadata namespace lookup.
      MetaApexNamespace namespace = OrgNamespace.isNameEqualsTo(project, name)
          ? OrgNamespace.getInstance(project)
          : fullMetaManager.findNamespaceByName(name);

      if (namespace != null)
        return adapter.adoptNamespace(namespace);
    }
    return null;
  }

  /**
   * A class declaration counts as built-in only when it is a light element, which means it is
   * synthesised rather than parsed from a source file.
   */
  public static boolean isBuiltInClass(@Nullable PsiElement element) {
    return (element instanceof ApexPsiClassDeclaration) && element instanceof LightElement;
  }

  /**
   * Unmanaged types are always visible. A managed type stays visible only if it is an SObject or
   * carries the global modifier.
   */
  public static boolean isVisibleIfManaged(ApexPsiTypeDeclaration type) {
    return !type.isManaged() || type instanceof ApexPsiSObject || type.hasModifier("global");
  }

  /**
   * Tells the full metadata manager which interpretation to prefer when a name could denote both a
   * namespace and a type or SObject. Each decision looks at the reference that follows the owner.
   */
  private class PsiClashCustomization implements ResolveClashCustomization {

    @Override
    public boolean wantNamespace(@NotNull MetaApexNamespace namespaceCandidate) {
      // With nothing to the right, such as a bare "Foo", the name cannot be a namespace qualifier,
      // so the namespace is rejected.
      PsiElement rightRefPsi = getOwner().findRightReference();

      if (rightRefPsi == null)
        return false;
      // the namespace is wanted only if it contains the entity named by the right reference.
      String rightRefText = rightRefPsi.getText();
      // When the right-hand text carries a namespace prefix, SObject candidates are compared by
      // their prefixed name; otherwise plain names are compared. Non-SObject types always use
      // their plain name.
      String namespacePrefix = MetaSObject.NamespacePrefixHelper.extractNamespacePrefix(rightRefText);
      boolean wantPrefix = namespacePrefix != null;
      boolean qualifierForNamespaceType = ContainerUtil.exists(namespaceCandidate.getTypes(), candidate -> {
          String name = candidate instanceof MetaSObject && wantPrefix
              ? ((MetaSObject) candidate).getNameWithPrefix()
              : candidate.getName();
          return StringUtil.equalsIgnoreCase(rightRefText, name);
        });

      // A namespace is wanted if it declares a type named like the right reference. It is also
      // wanted if it is Schema and a source-defined SObject has that name, or if one of its
      // component types does. For "Foo.Bar", Foo is taken as a namespace only when Bar is found in
      // one of these three places.
      if (!qualifierForNamespaceType && !isSourceSObjectCalledFromSchemaNamespace(namespaceCandidate, rightRefText, wantPrefix)) {
        MetaComponentManager componentManager = MetaComponentManagerImpl.getInstance(getProject());
        List<MetaComponentType> componentTypes = componentManager.getComponentTypesByNamespace(namespaceCandidate.getName());
        return ContainerUtil.exists(componentTypes, type -> StringUtil.equalsIgnoreCase(rightRefText, type.getName()));
      }
      return true;
    }

    @Override
    public boolean wantSObject(@NotNull MetaSObject sObjectCandidate) {
      // An SObject reading is preferred only when the owner is the last segment, with nothing
      // qualified after it.
      return getOwner().findRightReference() == null;
    }

    private boolean isSourceSObjectCalledFromSchemaNamespace(MetaApexNamespace namespaceCandidate,
                                                     String rightRefText, boolean wantPrefix) {
      // This is an identity comparison against the built-in Schema namespace instance, so only
      // that exact object passes.
      if (getBuiltinMetaManager().NS_SCHEMA() != namespaceCandidate) {
        return false;
      }
      List<MetaSObject> sObjectsFromSources = SObjectSourceManager.getInstance(getProject()).getSObjectsFromSources();
      return ContainerUtil.exists(sObjectsFromSources, sObject -> StringUtil.equalsIgnoreCase(rightRefText, wantPrefix ? sObject.getNameWithPrefix() : sObject.getName()));
    }

  }

  /**
   * Gathers resolution candidates and passes them to the collector. The feed and feedMany helpers
   * return true once the collector has enough, and every process method checks isEnough so it can
   * stop early.
   */
  protected class ResolveProcessor extends SFResolveProcessorBase {

    public ResolveProcessor(Processor<PsiElement> collector) {
      super(collector);
    }

    /**
     * Chooses which members to offer based on the kind of type. Classes and interfaces contribute
     * members that are not overridden along their inheritance chain, and Lightning bundles
     * contribute their attributes. SObjects contribute methods, relationships, child relationships
     * and one implicit type property, but not their fields. Any other type, such as an enum,
     * contributes only its own members.
     */
    public void processTypeMembers(@Nullable ApexPsiTypeDeclaration aType) {
      if (aType == null || isEnough()) {
        return;
      }

      List<ApexPsiMemberDeclaration> members = ContainerUtil.newArrayList();

      if (aType instanceof ApexPsiClassDeclaration) {

        ApexPsiClassDeclaration aClass = (ApexPsiClassDeclaration) aType;

        members.addAll(getNotOverriddenMembers(aClass));
      } else if (aType instanceof ApexPsiInterfaceDeclaration) {

        LeafMemberSearcher searcher = new LeafMemberSearcher();
        searcher.walkInheritanceChain((ApexPsiInterfaceDeclaration) aType);

        members.addAll(searcher.getNotOverriddenMethods());
      } else if (aType instanceof ApexPsiLightningComponent || aType instanceof ApexPsiLightningApplication) {

        PsiLightningMemberSearcher searcher = new PsiLightningMemberSearcher();
        // Both Lightning components and applications are walked as bundles by the same searcher.
        searcher.walkInheritanceChain((ApexPsiLightningBundle) aType);

        members.addAll(searcher.getAttributes());
      } else if (aType instanceof ApexPsiSObject) {

        ApexPsiSObject sObject = (ApexPsiSObject) aType;

        members.addAll(sObject.getMethods());
        members.addAll(sObject.getRelationships());
        members.addAll(sObject.getChildRelationships());
        // A fresh helper is created on every call, so the implicit property is rebuilt each time
        // an SObject's members are processed.
        members.add(new ImplicitSObjectTypePropertyHelper((ApexPsiSObject) aType).getImplicitProperty());
      } else {
        members.addAll(aType.getOwnMembers());
      }
      processMembers(members);
    }

    /**
     * Builds the class member list in a fixed order: fields, then properties, then methods. The
     * searcher reports field declarators, and several of them can belong to one declaration; for
     * example, "Integer a, b;" yields two declarators but one field. The LinkedHashSet keeps each
     * declaration once, in first-seen order. processMembers later expands each field back into its
     * declarators.
     */
    private List<? extends ApexPsiMemberDeclaration> getNotOverriddenMembers(@NotNull ApexPsiClassDeclaration aClass) {

      LeafMemberSearcher searcher = new LeafMemberSearcher();
      searcher.walkInheritanceChain(aClass);

      List<ApexPsiMemberDeclaration> result = new ArrayList<>();
      {
        LinkedHashSet<ApexPsiFieldDeclaration> fields = new LinkedHashSet<>();

        for (ApexPsiFieldDeclarator next : searcher.getNotOverriddenFields())
          fields.add(next.getContainingField());
        result.addAll(fields);
      }
      result.addAll(searcher.getNotOverriddenProperties());
      result.addAll(searcher.getNotOverriddenMethods());
      return result;
    }

    public void processInnerDeclaredTypes(ApexPsiClassDeclaration declaration) {
      feedMany(declaration.getInnerDeclaredTypes());
    }

    /**
     * With skipForbidden set, types whose namespace qualification is FORBIDDEN are dropped. Types
     * that fail the managed-visibility rule are always dropped.
     */
    public void processNamespaceTypes(ApexPsiNamespace namespace, boolean skipForbidden) {
      feedMany(ContainerUtil.findAll(namespace.getTypes(), (type) ->
          (!skipForbidden || type.getNamespaceQualification() != MetaApexNamespaceQualification.FORBIDDEN)
              && isVisibleIfManaged(type)
      ));
    }

    /**
     * Feeds every component type registered under the namespace's name, adapted to PSI.
     */
    public void processNamespaceComponents(ApexPsiNamespace namespace) {
      ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());
      MetaComponentManager componentManager = MetaComponentManagerImpl.getInstance(getProject());
      feedMany(ContainerUtil.map(componentManager.getComponentTypesByNamespace(namespace.getName()), adapter::adoptComponentType));
    }

    public void processComponentsAndScopes(ApexPsiComponentType componentType) {
      feedMany(componentType.getComponents());
      // Scopes are offered only if components alone did not satisfy the collector.
      if (!isEnough()) {
        feedMany(componentType.getScopes());
      }
    }

    public void processScopedComponents(ApexPsiComponentScope scope) {
      feedMany(scope.getComponents());
    }

    /**
     * Applies the method-or-not filter that was fixed at construction. For example, when the owner
     * names a called method, fields and properties are discarded. Each field declaration is
     * expanded into all of its declarators, and these are passed through ResolveOnItselfFilter
     * with the owner. The loop stops at the first feed that reports enough.
     */
    protected final void processMembers(List<? extends ApexPsiMemberDeclaration> members) {

      if (isEnough()) {
        return;
      }

      List<? extends ApexPsiMemberDeclaration> candidates;

      if (isOwnerShouldReferToMethod())
        candidates = ContainerUtil.filterIsInstance(members, ApexPsiMethodBaseDeclaration.class);
      else
        candidates = ContainerUtil.filter(members, member -> !(member instanceof ApexPsiMethodBaseDeclaration));

      for (ApexPsiMemberDeclaration next : candidates) {

        boolean enough;

        if (next instanceof ApexPsiFieldDeclaration) {
          // collect all declarators of the same field declaration.
          List<ApexPsiFieldDeclarator> declarators = ((ApexPsiFieldDeclaration) next).getAllDeclarators();

          enough = feedMany(new ResolveOnItselfFilter(getOwner(), declarators).getFiltered());
        } else
          enough = feed(next);

        if (enough)
          break;
      }
    }

    /**
     * The providers registry calls this callback with batches of implicit members for the owner
     * and qualifier. Apex member declarations go through the usual method filter, while any other
     * named elements are fed directly. The callback returns false once the collector has enough,
     * which signals that no more batches are wanted.
     */
    protected final void processImplicitMembers(@Nullable PsiElement qualifier) {
      ImplicitMembersProvidersRegistry.processImplicitMembers(getOwner(), qualifier, members -> {
        // apex members are processed as members, other elements are fed as they are.
        List<ApexPsiMemberDeclaration> apexMembers = new ArrayList<>();
        List<PsiNamedElement> others = new ArrayList<>();

        members.forEach(member -> {
          if (member instanceof ApexPsiMemberDeclaration) {
            apexMembers.add((ApexPsiMemberDeclaration) member);
          } else {
            others.add(member);
          }
        });
        processMembers(apexMembers);
        if (!isEnough()) {
          feedMany(others);
        }
        return !isEnough();
      });
    }

    /**
     * Resolves an unqualified name against lexical scopes. If the owner is a named parameter in a
     * SOQL query, only that SObject's fields and relationships are offered, and no lexical scope
     * is searched. Otherwise scopes are processed from the innermost outward, so nearer
     * declarations reach the collector first.
     */
    public void processLocalNameScopes() {
      T owner = getOwner();
      //case 1: owned as named parameter for SOQL query.
      {
        ApexPsiSObject sObject = new SFSObjectNamedParameterHelper(owner).getRelatedSObjectAsPsi();

        if (sObject != null) {
          processMembers(ContainerUtil.concat(sObject.getFields(), sObject.getRelationships()));
          return;
        }
      }
      // case 2: owned as something else.
      {
        // climb up until you reach the inner-most enclosing block!
        ApexBlockElement blockElement = climbUntilBlockElement(owner);
        if (isEnough()) {
          return;
        }
        // For each block reached, the declarations that textually precede it are offered first,
        // and then the climb continues to the next enclosing block. The loop ends at the file
        // level, where climbing returns null.
        while (blockElement != null) {
          // do climbing
          processPrecedingSiblings(blockElement);
          if (isEnough()) {
            return;
          }
          blockElement = climbUntilBlockElement(blockElement);
          if (isEnough()) {
            return;
          }
        }
      }
    }

    /**
     * Walks up the ancestors of the element and processes each scope-bearing ancestor as a side
     * effect. It returns the first ApexBlockElement it meets, without processing it. It returns
     * null when it reaches the file or when the collector is satisfied.
     */
    @Nullable
    private ApexBlockElement climbUntilBlockElement(PsiElement currentElement) {
      PsiElement parent = currentElement.getParent();

      while (!(isPsiFile(parent) || isEnough())) {
        if (parent instanceof ApexBlockElement) {
          return (ApexBlockElement)parent;
        } else if (parent instanceof ApexCatchBlock) {
          processCatchBlock((ApexCatchBlock) parent);
        } else if (parent instanceof ApexMethodDeclaration) {
          // parameters are skipped when a method is referred to.
          if (!isOwnerShouldReferToMethod())
            processMethodDeclaration((ApexMethodDeclaration) parent);
        } else if (parent instanceof ApexConstructorDeclaration) {
          if (!isOwnerShouldReferToMethod())
            processConstructorDeclaration((ApexConstructorDeclaration) parent);
        } else if (parent instanceof ApexPsiTypeDeclaration) {
          processTypeDeclaration((ApexPsiTypeDeclaration) parent);
        } else if (parent instanceof ApexNormalForControl) {
          processNormalForControl((ApexNormalForControl) parent);
        } else if (parent instanceof ApexLocalVariable) {
          ApexLocalVariable localVar = (ApexLocalVariable) parent;

          // local variables are skipped when a method is referred to.
          if (!isOwnerShouldReferToMethod())
            processLocalVariable(localVar);
        }
        // Continuing past a processed ancestor lets one call cover several nested non-block
        // scopes, such as a catch block inside a method inside a class.
        parent = parent.getParent();
      }
      return null;
    }

    private boolean isPsiFile(PsiElement element) {
      return element instanceof PsiFile;
    }

    private boolean processTypeDeclaration(@Nullable ApexPsiTypeDeclaration type) {
      processTypeMembers(type);
      return isEnough();
    }

    /**
     * Looks only backwards among siblings, so a local declared after the block being resolved is
     * never offered. Each preceding block contributes its local variable, and preceding for
     * headers contribute their loop variables. The method does nothing when a method is being
     * referred to.
     */
    private boolean processPrecedingSiblings(@NotNull ApexBlockElement blockElement) {

      // local variables are skipped when a method is referred to.
      if (isOwnerShouldReferToMethod())
        return false;

      PsiElement currentPrevSibling = blockElement.getPrevSibling();
      //find preceding local variable if available...

      while (currentPrevSibling != null && !(isEnough())) {
        if (currentPrevSibling instanceof ApexBlockElement) {
          processLocalVariable(((ApexBlockElement) currentPrevSibling).getLocalVariable());
        } else if (currentPrevSibling instanceof ApexNormalForControl) {
          processNormalForControl((ApexNormalForControl) currentPrevSibling);
        } else if (currentPrevSibling instanceof ApexForeachForControl) {
          processForEachForControl((ApexForeachForControl) currentPrevSibling);
        }
        currentPrevSibling = currentPrevSibling.getPrevSibling();
      }
      return isEnough();
    }

    private boolean processCatchBlock(@NotNull ApexCatchBlock catchBlock) {
      return feed(catchBlock.getParameter());
    }

    /**
     * Each declarator of the statement is passed through ResolveOnItselfFilter with the owner, so
     * for a statement such as "Integer a = 1, b = a;" the filter decides which declarators are
     * offered.
     */
    private boolean processLocalVariable(@Nullable ApexLocalVariable localVar) {
      if (localVar == null)
        return false;
      List<ApexLocalVariableDeclarator> declarators = localVar.getLocalVariableDeclaratorList();
      return feedMany(new ResolveOnItselfFilter(getOwner(), declarators).getFiltered());
    }

    private boolean processNormalForControl(@Nullable ApexNormalForControl control) {
      if (control == null)
        return false;
      ApexForInit init = control.getForInit();
      if (init == null)
        return false;
      ApexForInitDeclarators initDeclarators = init.getForInitDeclarators();
      // A missing init or declarator list yields false. Unlike local variables and fields, these
      // declarators are fed without ResolveOnItselfFilter.
      return initDeclarators != null && feedMany(initDeclarators.getLocalVariableDeclaratorList());
    }

    private boolean processForEachForControl(@Nullable ApexForeachForControl control) {
      return control != null && feed(control.getParameter());
    }

    /**
     * Offers every formal parameter of the enclosing method; callers invoke it only when
     * non-methods are wanted.
     */
    private boolean processMethodDeclaration(@NotNull ApexMethodDeclaration enclosingMethod) {
      return feedMany(enclosingMethod.getFormalParameters());
    }

    private boolean processConstructorDeclaration(
                                                  @NotNull ApexConstructorDeclaration enclosingConstructor) {
      return feedMany(enclosingConstructor.getFormalParameters());
    }

  }

  /**
   * Resolves members after a qualifier, as in "q.name". The qualifier is resolved first, then
   * implicit members are offered, and then the switch dispatches on the resolved element.
   * Variables and typed elements are handled through their declared type, and expressions through
   * type inference. Subclasses decide how the resulting types, members, namespaces and components
   * are handled.
   */
  protected abstract class LeftReferenceSwitch extends ApexPsiSwitch.VoidSwitch {

    private final ResolveProcessor myProcessor;

    public LeftReferenceSwitch(@NotNull ResolveProcessor processor) {
      myProcessor = processor;
    }

    protected abstract void processTypeMembers(@Nullable ApexPsiTypeDeclaration type);

    protected abstract void processMembers(
                                           List<? extends ApexPsiMemberDeclaration> members);

    /**
     * Turns the element's type reference into a metadata type, then into a PSI declaration. For
     * SObjects, fields are offered before the other type members, because processTypeMembers does
     * not include SObject fields. An unresolvable type reference offers nothing.
     */
    protected final void processMembersOfType(@Nullable ApexPsiTypedElement typeClassOwner) {
      if (typeClassOwner == null) {
        return;
      }

      MetaApexType next = getPsiMetaAdapterManager().adoptType(typeClassOwner.getTypeRef());
      if (next != null) {
        ApexPsiTypeDeclaration typeFromMeta = adoptType(next);

        if (typeFromMeta instanceof ApexPsiSObject) {
          processSObjectFields((ApexPsiSObject) typeFromMeta);
        }
        processTypeMembers(typeFromMeta);
      }
    }

    protected abstract void processInnerTypes(ApexPsiClassDeclaration aClass);

    protected abstract void processNamespaceTypesAndComponents(
                                                               ApexPsiNamespace namespace);

    protected abstract void processComponentsAndScopes(
                                                       ApexPsiComponentType componentType);

    protected abstract void processScopedComponents(
                                                    ApexPsiComponentScope scope);

    @Override
    protected void voidCaseTypedElement(ApexPsiTypedElement typedElement) {
      processMembersOfType(typedElement);
    }

    @Override
    protected void voidCaseVariableDeclarator(ApexPsiVariableDeclarator varDeclarator) {
      // A variable declarator has no type of its own; its nearest typed ancestor supplies the
      // type.
      processMembersOfType(getParentOfType(varDeclarator, ApexPsiTypedElement.class));
    }

    @Override
    protected void voidCaseNamespace(ApexPsiNamespace namespace) {
      processNamespaceTypesAndComponents(namespace);
    }

    @Override
    protected void voidCaseComponentType(ApexPsiComponentType componentType) {
      processComponentsAndScopes(componentType);
    }

    @Override
    protected void voidCaseComponentScope(ApexPsiComponentScope scope) {
      processScopedComponents(scope);
    }

    @Override
    protected void voidCaseSObject(ApexPsiSObject sObject) {

      // Describe pointers are offered before the SObject's regular members.
      processMembers(sObject.getDescribePointers());
      processTypeMembers(sObject);
    }

    @Override
    protected void voidCaseLiteralExpression(ApexLiteralExpression literal) {
      ApexPsiTypeDeclaration literalType = null;

      // Only string literals get a type. Other literals pass null to the hook unchanged.
      if (literal.getStringLiteral() != null) {
        // For string literal treat it as String instance
        literalType = adoptType(NewPrimitiveMetaManager.getInstance(getProject()).STRING());
      }
      processTypeMembers(literalType);
    }

    @Override
    protected void voidCaseClassDeclaration(ApexPsiClassDeclaration aClass) {

      // Inner types are offered before the class's members, as in "Outer.Inner".
      processInnerTypes(aClass);
      processTypeMembers(aClass);
    }

    @Override
    protected void voidCaseEnumDeclaration(ApexPsiEnumDeclaration enumDeclaration) {
      processTypeMembers(enumDeclaration);
    }

    /**
     * An interface qualifier contributes no members.
     */
    @Override
    protected void voidCaseInterfaceDeclaration(ApexPsiInterfaceDeclaration interfaceDecl) {
      // NOP
    }

    /**
     * All of the expression-like qualifiers below share the type-inference path in
     * processExpression.
     */
    @Override
    protected void voidCaseNewInstanceExpression(ApexNewInstanceExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseCallMethodExpression(ApexCallMethodExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseArrayAccessExpression(ApexArrayAccessExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseParenthesizedExpression(ApexParenthesizedExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseThisExpression(ApexThisExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseSuperExpression(ApexSuperExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseClassObjectAccessExpression(ApexClassObjectAccessExpression expression) {
      processExpression(expression);
    }

    @Override
    protected void voidCaseSoqlExpression(ApexSoqlExpression soqlExpr) {
      processExpression(soqlExpr);
    }

    // Helpers

    private void processSObjectFields(ApexPsiSObject sObject) {
      processMembers(sObject.getFields());
    }

    /**
     * An ApexPsiReference qualifier is resolved first. Implicit members are keyed on the resolved
     * element, or on the raw qualifier if resolution yields null. The switch then dispatches on
     * the resolved element only if implicit members did not satisfy the collector.
     */
    public void switchLeftReference(
                                    PsiElement leftReference) {

      // resolve the left reference first if it is a reference.
      PsiElement switchedElement;
      if (leftReference instanceof ApexPsiReference) {
        switchedElement = ((ApexPsiReference) leftReference).resolve();
      } else {
        switchedElement = leftReference;
      }

      myProcessor.processImplicitMembers(ObjectUtils.notNull(switchedElement, leftReference));
      if (myProcessor.isEnough()) {
        return;
      }
      switchElement(switchedElement);
    }

    /**
     * Does nothing when inference fails. For a composite type whose usage policy says resolve
     * preferred only, and which has a preferred type, only that type's members are offered.
     * Otherwise each part is offered in order. SObject parts contribute only their fields, while a
     * plain inferred SObject contributes its fields and then its type members.
     */
    private void processExpression(ApexExpression expression) {
      MetaApexType inferred = getTypeInference(expression).getInferredType();

      if (inferred == null) {
        return;
      }

      if (inferred instanceof MetaCompositeType) {
        MetaCompositeType composite = (MetaCompositeType) inferred;
        MetaApexType preferred = composite.getPreferredType();

        if (preferred != null && composite.getUsagePolicy().isResolvePreferredOnly()) {
          processTypeMembers(adoptType(preferred));

          return;
        }
        for (MetaApexType part : composite.getParts()) {
          if (part instanceof MetaSObject) {
            processSObjectFields(getPsiMetaAdapterManager().adoptSObject((MetaSObject) part));
          } else {
            processTypeMembers(adoptType(part));
          }
        }
      } else {
        if (inferred instanceof MetaSObject) {
          processSObjectFields(getPsiMetaAdapterManager().adoptSObject((MetaSObject) inferred));
        }
        processTypeMembers(adoptType(inferred));
      }
    }
  }
}
