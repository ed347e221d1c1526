/*
 * Converts between Apex PSI elements and the meta model in both directions, keeping adapters and
 * light elements in user data so repeated calls reuse them. PSI-to-meta methods funnel through
 * adoptPsi, which reuses the meta behind a light element or an adapter already stored on the PSI,
 * else builds one and links the two both ways. Meta-to-PSI methods each create an anonymous
 * MetaToPsiAdoptOp, whose adopt returns a still-valid linked source element first, then a light
 * element cached per operation class. The dispatchers for meta types, members and Lightning
 * bundles pick an adopter by instanceof order and throw IllegalArgumentException when nothing
 * matches.
 */
package com.norvadex.apex.adapters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Function;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.adapters.metaToPsi.LightFieldDeclarator;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiComponent;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiComponentScope;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiComponentType;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiParameter;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiConstructor;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiDynamicComponentAttribute;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiEnumLiteral;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiField;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiLightningAttribute;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiLightningTagWithId;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiMethod;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiProperty;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiRelationship;
import com.norvadex.apex.adapters.metaToPsi.members.LightMetaAsPsiSObjectField;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiAnnotationType;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiClass;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiCompositeType;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiDynamicComponent;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiEnum;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiInterface;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiLightningApplication;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiLightningComponent;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiLightningEvent;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiLightningInterface;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiNamespace;
import com.norvadex.apex.adapters.metaToPsi.types.LightMetaAsPsiSObject;
import com.norvadex.apex.adapters.psiToMeta.ApexPsiParameterMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.members.ApexPsiConstructorMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.members.ApexPsiFieldMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.members.ApexPsiLiteralMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.members.ApexPsiMethodMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.members.ApexPsiPropertyMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiClassMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiEnumMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiInterfaceMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiNamespaceMetaAdapter;
import com.norvadex.apex.adapters.psiToMeta.types.ApexPsiTriggerMetaAdapter;
import com.norvadex.apex.psi.ApexPsiAbstractLightningComponent;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.resolve.implicitMembers.SObjectDescribeResultsProvider;
import com.norvadex.apex.psi.impl.resolve.implicitMembers.SObjectTypeMembersProvider;
import com.norvadex.lightning.LightningDynamicNamespace;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.impl.meta.MetaComponentImpl;
import com.norvadex.salesforce.impl.meta.MetaComponentScopeImpl;
import com.norvadex.salesforce.impl.meta.MetaDynamicComponentImpl;
import com.norvadex.salesforce.impl.meta.MetaSObjectFieldSet;
import com.norvadex.salesforce.impl.meta.SObjectSourceManager;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningComponentImpl;
import com.norvadex.salesforce.impl.meta.managers.MetaResolver;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaAnnotationType;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningBundle;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;
import com.norvadex.visualforce.dialect.SFElementDescriptor;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's adapter manager. PSI is adopted as meta through the psiToMeta adapters, each made
 * once per PSI element; meta is adopted as PSI through the light metaToPsi elements, each made
 * once per meta element and kind, except for meta that adapts source PSI: that gives back the
 * source PSI itself.
 */
public class ApexPsiMetaAdapterManagerImpl extends ApexPsiMetaAdapterManager {

	/**
	 * The XML element that a meta element was read from (an sObject field, a field set...), so
	 * that its light PSI navigates there.
	 */
	public static final Key<PsiElement> XML_PSI_ELEMENT_KEY = Key.create("SF_XML_PSI_ELEMENT");

	/**
	 * On the data holder of a psiToMeta adapter: the PSI element it adapts.
	 */
	private static final Key<PsiElement> ADAPTED_PSI_KEY = Key.create("SF_ADAPTED_PSI");

	/**
	 * On a PSI element: its psiToMeta adapter.
	 */
	private static final Key<MetaEntity> META_ADAPTER_KEY = Key.create("SF_META_ADAPTER");

	/**
	 * On the data holder of a meta element: the light PSI made for it, per adopt operation.
	 */
	private static final Key<Map<Class<?>, PsiElement>> ADOPTED_PSI_KEY = Key.create("SF_ADOPTED_PSI");

	/**
	 * Apex type names given to the components built by createComponent: pages are typed as page
	 * references, labels and resources as strings, and custom permissions as booleans.
	 */
	private static final String PAGE_TYPE = "System.PageReference";
	private static final String LABEL_TYPE = "String";
	private static final String RESOURCE_TYPE = "String";
	private static final String CUSTOM_PERMISSION_TYPE = "Boolean";

	public ApexPsiMetaAdapterManagerImpl(@NotNull Project project) {
		super(project);
	}

	/**
	 * One adoption of a meta element as PSI. adopt gives back the source PSI when the meta adapts
	 * one of the requested kind, else the PSI made by doAdopt the first time this operation met
	 * the meta element.
	 */
	public abstract static class MetaToPsiAdoptOp<M extends MetaEntity, P extends PsiElement> {

		/**
		 * Builds a new PSI element for the meta. It is called only when adopt finds neither a
		 * fitting linked source element nor a valid cached one, and its result is then cached
		 * under this operation's class.
		 */
		@NotNull
		protected abstract P doAdopt(@NotNull M metaElement);

		@NotNull
		public P adopt(@NotNull M metaElement) {
			// The expected PSI kind decides whether the source element linked to this meta may be
			// returned. For example, an operation typed to ApexPsiClassDeclaration passes over a
			// linked element that is not a class declaration and builds a light class instead.
			Class<?> psiClass = getPsiClass();
			UserDataHolder holder = metaElement.getDataHolder();
			PsiElement adapted = holder.getUserData(ADAPTED_PSI_KEY);
			// A linked source element that is no longer valid is passed over, and a light element
			// is used instead.
			if (adapted != null && adapted.isValid() && psiClass.isInstance(adapted)) {
				//noinspection unchecked
				return (P) adapted;
			}
			Map<Class<?>, PsiElement> adopted;
			// Locking on the holder makes concurrent first callers share one map; without the
			// lock, each could install its own map, and entries put into the replaced map would be
			// lost.
			synchronized (holder) {
				adopted = holder.getUserData(ADOPTED_PSI_KEY);
				if (adopted == null) {
					adopted = new ConcurrentHashMap<>();
					holder.putUserData(ADOPTED_PSI_KEY, adopted);
				}
			}
			// The cache key is the runtime class of the operation, and each call site in this
			// manager declares its own anonymous subclass. So each adopt method keeps a separate
			// entry: adoptApexField and adoptFieldProperty both build LightMetaAsPsiField
			// declarators but never share them.
			PsiElement cached = adopted.get(getClass());
			// A cached element that has become invalid falls through, is rebuilt, and is replaced
			// by the put below.
			if (cached != null && cached.isValid()) {
				//noinspection unchecked
				return (P) cached;
			}
			// The new element is stored only after it is built, so a failure in doAdopt leaves no
			// entry behind.
			P result = doAdopt(metaElement);
			adopted.put(getClass(), result);
			return result;
		}

		/**
		 * The PSI kind this operation yields, read from the type arguments of the subclass.
		 */
		@NotNull
		private Class<?> getPsiClass() {
			// For new MetaToPsiAdoptOp<MetaApexClass, ApexPsiClassDeclaration>() {...}, the
			// generic superclass carries the actual type arguments, so index 1 yields
			// ApexPsiClassDeclaration.
			Type superclass = getClass().getGenericSuperclass();
			if (superclass instanceof ParameterizedType) {
				Type psiType = ((ParameterizedType) superclass).getActualTypeArguments()[1];
				if (psiType instanceof ParameterizedType) {
					// A parameterized PSI type argument is reduced to its raw class so that
					// isInstance can test against it.
					psiType = ((ParameterizedType) psiType).getRawType();
				}
				if (psiType instanceof Class) {
					return (Class<?>) psiType;
				}
			}
			// A type variable or any other non-class argument ends here, and PsiElement then
			// accepts any linked source element.
			return PsiElement.class;
		}
	}

	/**
	 * The meta of a light element, or the adapter made once for a source element.
	 */
	@NotNull
	private static <P extends PsiElement, M extends MetaEntity> M adoptPsi(@NotNull P psi, @NotNull Class<M> metaClass,
	                                                                     @NotNull Function<P, M> adapterFactory) {
		// A light element already wraps meta, so that meta is handed back rather than an adapter
		// being built around the light element.
		if (psi instanceof LightMetaAsPsiEntity) {
			MetaEntity meta = ((LightMetaAsPsiEntity<?>) psi).getMeta();
			// When the light element's meta is of another kind, the element is treated like a
			// source element below.
			if (metaClass.isInstance(meta)) {
				return metaClass.cast(meta);
			}
		}
		// isInstance is false for null. So a missing adapter, or one of another meta kind, leads
		// to a new adapter, which then replaces the old one in the single META_ADAPTER_KEY slot.
		MetaEntity cached = psi.getUserData(META_ADAPTER_KEY);
		if (metaClass.isInstance(cached)) {
			return metaClass.cast(cached);
		}
		M adapter = adapterFactory.fun(psi);
		// The back link lets meta-to-PSI adoption return this source element instead of a light
		// copy; the forward link on the PSI makes later calls reuse this adapter.
		adapter.getDataHolder().putUserData(ADAPTED_PSI_KEY, psi);
		psi.putUserData(META_ADAPTER_KEY, adapter);
		return adapter;
	}

	// PSI to meta

	@NotNull
	@Override
	public MetaApexClass adoptClass(@NotNull ApexPsiClassDeclaration classDeclaration) {
		// The first call for a declaration builds an ApexPsiClassMetaAdapter; later calls return
		// the adapter stored on the declaration.
		return adoptPsi(classDeclaration, MetaApexClass.class, ApexPsiClassMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexInterface adoptInterface(@NotNull ApexPsiInterfaceDeclaration interfaceDeclaration) {
		return adoptPsi(interfaceDeclaration, MetaApexInterface.class, ApexPsiInterfaceMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexEnum adoptEnum(@NotNull ApexPsiEnumDeclaration enumDeclaration) {
		return adoptPsi(enumDeclaration, MetaApexEnum.class, ApexPsiEnumMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexNamespace adoptNamespace(@NotNull ApexPsiNamespace namespace) {
		return adoptPsi(namespace, MetaApexNamespace.class, ApexPsiNamespaceMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexMethod adoptMethod(@NotNull ApexPsiMethodDeclaration methodDeclaration) {
		return adoptPsi(methodDeclaration, MetaApexMethod.class, ApexPsiMethodMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexConstructor adoptConstructor(@NotNull ApexPsiConstructorDeclaration constructorDeclaration) {
		return adoptPsi(constructorDeclaration, MetaApexConstructor.class, ApexPsiConstructorMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexParameter adoptParameter(@NotNull ApexPsiParameter parameter) {
		return adoptPsi(parameter, MetaApexParameter.class, ApexPsiParameterMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexLiteral adoptEnumLiteral(@NotNull ApexPsiEnumLiteral enumLiteral) {
		return adoptPsi(enumLiteral, MetaApexLiteral.class, ApexPsiLiteralMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexProperty adoptProperty(@NotNull ApexPsiPropertyDeclaration propertyDeclaration) {
		return adoptPsi(propertyDeclaration, MetaApexProperty.class, ApexPsiPropertyMetaAdapter::new);
	}

	@NotNull
	@Override
	public MetaApexField adoptFieldDeclarator(@NotNull ApexPsiFieldDeclarator fieldDeclarator) {
		// A light declarator already carries its meta, so no adapter is made for it.
		if (fieldDeclarator instanceof LightFieldDeclarator) {
			return ((LightFieldDeclarator) fieldDeclarator).getMeta();
		}
		// Each declarator gets its own adapter, built with its containing field. In a declaration
		// such as Integer a, b; the two names therefore adapt separately while sharing that field.
		return adoptPsi(fieldDeclarator, MetaApexField.class,
				declarator -> new ApexPsiFieldMetaAdapter(declarator.getContainingField(), declarator));
	}

	/**
	 * Null for a type declaration of a kind that has no meta counterpart.
	 */
	@Nullable
	@Override
	public MetaApexType adoptType(@NotNull ApexPsiTypeDeclaration typeDeclaration) {
		// A light element whose meta is a type yields that meta even when it matches none of the
		// source kinds below, which would otherwise give null.
		if (typeDeclaration instanceof LightMetaAsPsiEntity) {
			MetaEntity meta = ((LightMetaAsPsiEntity<?>) typeDeclaration).getMeta();
			if (meta instanceof MetaApexType) return (MetaApexType) meta;
		}
		if (typeDeclaration instanceof ApexPsiClassDeclaration) {
			return adoptClass((ApexPsiClassDeclaration) typeDeclaration);
		}
		if (typeDeclaration instanceof ApexPsiInterfaceDeclaration) {
			return adoptInterface((ApexPsiInterfaceDeclaration) typeDeclaration);
		}
		if (typeDeclaration instanceof ApexPsiEnumDeclaration) {
			return adoptEnum((ApexPsiEnumDeclaration) typeDeclaration);
		}
		if (typeDeclaration instanceof ApexPsiTriggerDeclaration) {
			// Triggers have no dedicated adopt method, so their adapter is created and cached here
			// under the general MetaApexType kind.
			return adoptPsi((ApexPsiTriggerDeclaration) typeDeclaration, MetaApexType.class, ApexPsiTriggerMetaAdapter::new);
		}
		return null;
	}

	/**
	 * A plain type reference is adopted through the declaration it resolves to, so inner and
	 * source classes keep their context; a templated or array reference is bound through the meta
	 * resolver, e.g. "List<Account>" or "String[]".
	 */
	@Nullable
	@Override
	public MetaApexType adoptType(@NotNull ApexPsiTypeRef typeRef) {
		// Templated and array references are resolved from their whole text, so List<Account> is
		// bound together with its argument. If the resolver finds nothing, they fall through to
		// plain resolution. Only a PsiElement has text to resolve.
		if (typeRef instanceof PsiElement && (typeRef.isArray() || typeRef.getTypeTemplate() != null)) {
			MetaApexType bound = new MetaResolver(((PsiElement) typeRef).getText(), NewFullMetaManager.getInstance(getProject()))
					.resolveToEntityOfType(MetaApexType.class);
			if (bound != null) return bound;
		}
		// Plain references go through their declaration, which reuses the adapter cached on that
		// declaration.
		ApexPsiTypeDeclaration resolved = typeRef.resolveType();
		if (resolved != null) {
			return adoptType(resolved);
		}
		// When no declaration is found, the text is still offered to the resolver; a reference
		// that is not a PsiElement yields null.
		if (typeRef instanceof PsiElement) {
			return new MetaResolver(((PsiElement) typeRef).getText(), NewFullMetaManager.getInstance(getProject()))
					.resolveToEntityOfType(MetaApexType.class);
		}
		return null;
	}

	@NotNull
	@Override
	public MetaSObject adoptSObject(@NotNull PsiFile file) {
		// No user-data caching is done here; the result is whatever the sObject source manager
		// creates for the file.
		return SObjectSourceManager.getInstance(getProject()).createMetaSObject(file);
	}

	@NotNull
	@Override
	public MetaComponent adoptPage(@NotNull PsiFile file) {
		// For example, MyPage.page becomes a component named MyPage, of type System.PageReference
		// and kind VISUALFORCE_PAGE, with the file stored as its source.
		return createComponent(getNameBeforeFirstDot(file.getName()), PAGE_TYPE, MetaComponent.Kind.VISUALFORCE_PAGE, file);
	}

	@NotNull
	@Override
	public MetaComponent adoptResource(@NotNull PsiFileSystemItem item) {
		// PsiFileSystemItem also admits directories. The name is cut at its first dot, so
		// Logo.resource gives a String component named Logo.
		return createComponent(getNameBeforeFirstDot(item.getName()), RESOURCE_TYPE, MetaComponent.Kind.RESOURCE, item);
	}

	@NotNull
	@Override
	public MetaComponent adoptCustomPermission(@NotNull PsiFile file) {
		return createComponent(getNameBeforeFirstDot(file.getName()), CUSTOM_PERMISSION_TYPE, MetaComponent.Kind.CUSTOM_PERMISSION, file);
	}

	/**
	 * One component per labels entry of a CustomLabels file, named by its fullName.
	 */
	@NotNull
	@Override
	public List<MetaComponent> adoptLabels(@NotNull PsiFile file) {
		List<MetaComponent> result = new ArrayList<>();
		// A file that is not XML, or that has no root tag, gives an empty list.
		XmlTag rootTag = file instanceof XmlFile ? ((XmlFile) file).getRootTag() : null;
		if (rootTag == null) return result;
		for (XmlTag labelTag : rootTag.findSubTags("labels")) {
			XmlTag fullNameTag = labelTag.findFirstSubTag("fullName");
			// getTrimmedText strips surrounding whitespace, so <fullName> Greeting </fullName>
			// gives a component named Greeting whose source is its whole labels tag. An entry
			// whose fullName is blank or absent is skipped.
			String name = fullNameTag != null ? fullNameTag.getValue().getTrimmedText() : null;
			if (!StringUtil.isEmpty(name)) {
				result.add(createComponent(name, LABEL_TYPE, MetaComponent.Kind.LABEL, labelTag));
			}
		}
		return result;
	}

	@NotNull
	private MetaComponent createComponent(@NotNull String name, @NotNull String type, @NotNull MetaComponent.Kind kind,
	                                      @NotNull PsiElement source) {
		// Each call makes a new component and nothing is cached. The builtin manager becomes its
		// manager, and the file or tag it came from is stored under XML_PSI_ELEMENT_KEY.
		MetaComponentImpl component = new MetaComponentImpl(name, type, kind);
		component.setManager(NewBuiltinMetaManager.getInstance(getProject()));
		component.getDataHolder().putUserData(XML_PSI_ELEMENT_KEY, source);
		return component;
	}

	@NotNull
	private static String getNameBeforeFirstDot(@NotNull String fileName) {
		// A dot at index 0, or no dot at all, keeps the whole name: a.b.c gives a, while .hidden
		// stays .hidden.
		int dot = fileName.indexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * A built-in Visualforce tag as a component type, named by the tag and placed in the tag's
	 * namespace.
	 */
	@NotNull
	@Override
	public MetaDynamicComponent adoptDynamicComponent(@NotNull XmlElementDescriptor descriptor) {
		// Only SF descriptors carry a namespace prefix, so any other descriptor gives a component
		// with a null namespace. Each call makes a new meta component.
		String namespace = descriptor instanceof SFElementDescriptor ? ((SFElementDescriptor) descriptor).getNSPrefix() : null;
		return new MetaDynamicComponentImpl(descriptor.getName(), namespace, false);
	}

	@NotNull
	@Override
	public MetaLightningComponentImpl adoptXmlTagToLightningComponent(@NotNull XmlTag tag) {
		// The component is named by the tag's name attribute and keeps the tag as its source. Each
		// call makes a new component.
		MetaLightningComponentImpl component = new MetaLightningComponentImpl(tag.getAttributeValue("name"));
		component.getDataHolder().putUserData(XML_PSI_ELEMENT_KEY, tag);
		return component;
	}

	@NotNull
	@Override
	public SFXmlDialectNamespace adoptToXmlDialectNamespace(@NotNull MetaApexNamespace namespace) {
		// Only the namespace name is carried over into the dialect namespace.
		return new LightningDynamicNamespace(namespace.getName());
	}

	/**
	 * The scopes the first provider gives for the settings object, each holding the components
	 * the second provider gives for all its fields.
	 */
	@NotNull
	@Override
	public List<MetaComponentScope> adoptSObjectToGlobalSettings(@NotNull MetaSObject sObject,
	                                                             Function<MetaSObject, List<MetaComponentScope>> scopesProvider,
	                                                             Function<MetaSObjectField, List<MetaComponent>> componentsProvider) {
		// Components of all fields are gathered once, and the same list is then added to each
		// scope. For example, 3 fields giving 2 components each, with 2 scopes, leaves each scope
		// with all 6.
		List<MetaComponent> components = new ArrayList<>();
		for (MetaSObjectField field : sObject.getFields()) {
			components.addAll(componentsProvider.fun(field));
		}
		List<MetaComponentScope> scopes = scopesProvider.fun(sObject);
		for (MetaComponentScope scope : scopes) {
			// Scopes of any other implementation get no components and are returned just as the
			// provider gave them.
			if (scope instanceof MetaComponentScopeImpl) {
				((MetaComponentScopeImpl) scope).addComponents(components);
			}
		}
		return scopes;
	}

	/**
	 * One token per valid name of the sObject, navigating to the sObject.
	 */
	@NotNull
	@Override
	public List<SObjectTypeMembersProvider.SObjectToken> adoptSObjectToTokens(@NotNull MetaSObject sObject) {
		// This calls the meta-to-PSI adoptSObject overload, so the light sObject is built or
		// reused from cache, and every token shares its navigation element.
		PsiElement navigationElement = adoptSObject(sObject).getNavigationElement();
		return MetaSObject.getValidNamesFor(sObject).stream()
				.map(name -> new SObjectTypeMembersProvider.SObjectToken(name, getProject(), navigationElement))
				.collect(Collectors.toList());
	}

	/**
	 * One describe result per valid name of the field, navigating to the field's XML.
	 */
	@NotNull
	@Override
	public List<SObjectDescribeResultsProvider.DescribeFieldResult> adoptFieldToDescribeResults(@NotNull MetaSObjectField field) {
		// This is null when no XML element was stored for the field; the results then carry a null
		// navigation element.
		PsiElement navigationElement = field.getDataHolder().getUserData(XML_PSI_ELEMENT_KEY);
		return MetaSObjectField.getValidNamesFor(field).stream()
				.map(name -> new SObjectDescribeResultsProvider.DescribeFieldResult(name, getProject(), navigationElement))
				.collect(Collectors.toList());
	}

	@NotNull
	@Override
	public SObjectDescribeResultsProvider.DescribeFieldSetResult adoptFieldSetToDescribeResult(@NotNull MetaSObjectFieldSet fieldSet) {
		// The result navigates to the XML element stored for the field set, or to null if none was
		// stored.
		return new SObjectDescribeResultsProvider.DescribeFieldSetResult(fieldSet.getName(), getProject(),
				fieldSet.getDataHolder().getUserData(XML_PSI_ELEMENT_KEY));
	}

	// meta to PSI

	@NotNull
	@Override
	public ApexPsiTypeDeclaration adoptType(@NotNull MetaApexType type) {
		// A type that adapts a source declaration returns that declaration while it is still
		// valid.
		PsiElement adapted = type.getDataHolder().getUserData(ADAPTED_PSI_KEY);
		if (adapted instanceof ApexPsiTypeDeclaration && adapted.isValid()) {
			return (ApexPsiTypeDeclaration) adapted;
		}
		// The checks run in this order, so a meta implementing more than one of these interfaces
		// takes the first branch that matches; enums, interfaces and classes are tested last.
		if (type instanceof MetaSObject) return adoptSObject((MetaSObject) type);
		if (type instanceof MetaLightningBundle) return adoptLightningBundle((MetaLightningBundle) type);
		// Dynamic components, composite types and annotation types have no adopt method of their
		// own, so their operations are declared inline. Each anonymous class still keys its own
		// cache entry.
		if (type instanceof MetaDynamicComponent) {
			return new MetaToPsiAdoptOp<MetaDynamicComponent, LightMetaAsPsiDynamicComponent>() {
				@NotNull
				@Override
				protected LightMetaAsPsiDynamicComponent doAdopt(@NotNull MetaDynamicComponent metaElement) {
					return new LightMetaAsPsiDynamicComponent(getProject(), metaElement);
				}
			}.adopt((MetaDynamicComponent) type);
		}
		if (type instanceof MetaCompositeType) {
			return new MetaToPsiAdoptOp<MetaCompositeType, LightMetaAsPsiCompositeType>() {
				@NotNull
				@Override
				protected LightMetaAsPsiCompositeType doAdopt(@NotNull MetaCompositeType metaElement) {
					return new LightMetaAsPsiCompositeType(getProject(), metaElement);
				}
			}.adopt((MetaCompositeType) type);
		}
		if (type instanceof MetaAnnotationType) {
			return new MetaToPsiAdoptOp<MetaAnnotationType, LightMetaAsPsiAnnotationType>() {
				@NotNull
				@Override
				protected LightMetaAsPsiAnnotationType doAdopt(@NotNull MetaAnnotationType metaElement) {
					return new LightMetaAsPsiAnnotationType(getProject(), metaElement);
				}
			}.adopt((MetaAnnotationType) type);
		}
		if (type instanceof MetaApexEnum) return adoptEnum((MetaApexEnum) type);
		if (type instanceof MetaApexInterface) return adoptInterface((MetaApexInterface) type);
		if (type instanceof MetaApexClass) return adoptClass((MetaApexClass) type);
		// Any other kind of meta type has no PSI counterpart here.
		throw new IllegalArgumentException("No PSI for the meta type " + type);
	}

	@NotNull
	@Override
	public ApexPsiClassDeclaration adoptClass(@NotNull MetaApexClass metaClass) {
		// If the meta adapts a valid source class declaration, that declaration is returned.
		// Otherwise a LightMetaAsPsiClass is built on the first call and reused while it stays
		// valid.
		return new MetaToPsiAdoptOp<MetaApexClass, ApexPsiClassDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiClassDeclaration doAdopt(@NotNull MetaApexClass metaElement) {
				return new LightMetaAsPsiClass(getProject(), metaElement);
			}
		}.adopt(metaClass);
	}

	@NotNull
	@Override
	public ApexPsiInterfaceDeclaration adoptInterface(@NotNull MetaApexInterface metaInterface) {
		return new MetaToPsiAdoptOp<MetaApexInterface, ApexPsiInterfaceDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiInterfaceDeclaration doAdopt(@NotNull MetaApexInterface metaElement) {
				return new LightMetaAsPsiInterface(getProject(), metaElement);
			}
		}.adopt(metaInterface);
	}

	@NotNull
	@Override
	public ApexPsiEnumDeclaration adoptEnum(@NotNull MetaApexEnum metaEnum) {
		return new MetaToPsiAdoptOp<MetaApexEnum, ApexPsiEnumDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiEnumDeclaration doAdopt(@NotNull MetaApexEnum metaElement) {
				return new LightMetaAsPsiEnum(getProject(), metaElement);
			}
		}.adopt(metaEnum);
	}

	@NotNull
	@Override
	public ApexPsiMethodDeclaration adoptMethod(@NotNull MetaApexMethod metaMethod) {
		return new MetaToPsiAdoptOp<MetaApexMethod, ApexPsiMethodDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiMethodDeclaration doAdopt(@NotNull MetaApexMethod metaElement) {
				return new LightMetaAsPsiMethod(getProject(), metaElement);
			}
		}.adopt(metaMethod);
	}

	@NotNull
	@Override
	public ApexPsiNamespace adoptNamespace(@NotNull MetaApexNamespace metaNamespace) {
		return new MetaToPsiAdoptOp<MetaApexNamespace, ApexPsiNamespace>() {
			@NotNull
			@Override
			protected ApexPsiNamespace doAdopt(@NotNull MetaApexNamespace metaElement) {
				return new LightMetaAsPsiNamespace(getProject(), metaElement);
			}
		}.adopt(metaNamespace);
	}

	@NotNull
	@Override
	public ApexPsiSObject adoptSObject(@NotNull MetaSObject sObject) {
		return new MetaToPsiAdoptOp<MetaSObject, ApexPsiSObject>() {
			@NotNull
			@Override
			protected ApexPsiSObject doAdopt(@NotNull MetaSObject metaElement) {
				return new LightMetaAsPsiSObject(getProject(), metaElement);
			}
		}.adopt(sObject);
	}

	@NotNull
	@Override
	public PsiElement adoptMember(@NotNull MetaApexMember member) {
		// Members are tested in this order: methods, constructors, fields (which dispatch
		// further), then enum literals. Anything else throws.
		if (member instanceof MetaApexMethod) return adoptMethod((MetaApexMethod) member);
		if (member instanceof MetaApexConstructor) return adoptConstructor((MetaApexConstructor) member);
		if (member instanceof MetaApexField) return adoptApexField((MetaApexField) member);
		if (member instanceof MetaApexLiteral) return adoptEnumLiteral((MetaApexLiteral) member);
		throw new IllegalArgumentException("No PSI for the meta member " + member);
	}

	@NotNull
	@Override
	public ApexPsiParameter adoptParameter(@NotNull MetaApexParameter metaParameter) {
		return new MetaToPsiAdoptOp<MetaApexParameter, ApexPsiParameter>() {
			@NotNull
			@Override
			protected ApexPsiParameter doAdopt(@NotNull MetaApexParameter metaElement) {
				return new LightMetaAsPsiParameter(getProject(), metaElement);
			}
		}.adopt(metaParameter);
	}

	@NotNull
	@Override
	public ApexPsiSobjectField adoptSObjectField(@NotNull MetaSObjectField field) {
		// Relationships are sObject fields, but they get their own light PSI type and their own
		// cache entry.
		if (field instanceof MetaSObjectRelationship) {
			return adoptSObjectRelationship((MetaSObjectRelationship) field);
		}
		return new MetaToPsiAdoptOp<MetaSObjectField, ApexPsiSobjectField>() {
			@NotNull
			@Override
			protected ApexPsiSobjectField doAdopt(@NotNull MetaSObjectField metaElement) {
				return new LightMetaAsPsiSObjectField(getProject(), metaElement);
			}
		}.adopt(field);
	}

	@NotNull
	@Override
	public ApexPsiSObjectRelationship adoptSObjectRelationship(@NotNull MetaSObjectRelationship relationship) {
		return new MetaToPsiAdoptOp<MetaSObjectRelationship, ApexPsiSObjectRelationship>() {
			@NotNull
			@Override
			protected ApexPsiSObjectRelationship doAdopt(@NotNull MetaSObjectRelationship metaElement) {
				return new LightMetaAsPsiRelationship(getProject(), metaElement);
			}
		}.adopt(relationship);
	}

	@NotNull
	@Override
	public ApexPsiEnumLiteral adoptEnumLiteral(@NotNull MetaApexLiteral literal) {
		return new MetaToPsiAdoptOp<MetaApexLiteral, ApexPsiEnumLiteral>() {
			@NotNull
			@Override
			protected ApexPsiEnumLiteral doAdopt(@NotNull MetaApexLiteral metaElement) {
				return new LightMetaAsPsiEnumLiteral(getProject(), metaElement);
			}
		}.adopt(literal);
	}

	/**
	 * The source property when the meta adapts one, else a bean property or, for a field-like
	 * property, a field declarator.
	 */
	@NotNull
	@Override
	public PsiElement adoptProperty(@NotNull MetaApexProperty property) {
		// There is no kind check here: any valid linked source element is returned, whatever its
		// PSI kind.
		PsiElement adapted = property.getDataHolder().getUserData(ADAPTED_PSI_KEY);
		if (adapted != null && adapted.isValid()) {
			return adapted;
		}
		// Bean properties become light property declarations; all other properties are presented
		// as a single field declarator.
		return property.isBeanProperty() ? adoptBeanProperty(property) : adoptFieldProperty(property);
	}

	@NotNull
	@Override
	public ApexPsiPropertyDeclaration adoptBeanProperty(@NotNull MetaApexProperty property) {
		return new MetaToPsiAdoptOp<MetaApexProperty, ApexPsiPropertyDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiPropertyDeclaration doAdopt(@NotNull MetaApexProperty metaElement) {
				return new LightMetaAsPsiProperty(getProject(), metaElement);
			}
		}.adopt(property);
	}

	@NotNull
	@Override
	public PsiElement adoptApexField(@NotNull MetaApexField field) {
		// Narrower field kinds are diverted first, so only plain Apex fields reach the generic
		// light field below.
		if (field instanceof MetaSObjectField) return adoptSObjectField((MetaSObjectField) field);
		if (field instanceof MetaApexProperty) return adoptProperty((MetaApexProperty) field);
		if (field instanceof MetaLightningTagWithId) return adoptLightningTagWithId((MetaLightningTagWithId) field);
		if (field instanceof MetaDynamicComponentAttribute) return adoptDynamicComponentAttribute((MetaDynamicComponentAttribute) field);
		return new MetaToPsiAdoptOp<MetaApexField, ApexPsiFieldDeclarator>() {
			@NotNull
			@Override
			protected ApexPsiFieldDeclarator doAdopt(@NotNull MetaApexField metaElement) {
				// A light field is built around the meta, and only its single declarator is
				// returned and cached.
				return new LightMetaAsPsiField(getProject(), metaElement).getTheOnlyDeclarator();
			}
		}.adopt(field);
	}

	@NotNull
	@Override
	public ApexPsiFieldDeclarator adoptFieldProperty(@NotNull MetaApexProperty property) {
		return new MetaToPsiAdoptOp<MetaApexProperty, ApexPsiFieldDeclarator>() {
			@NotNull
			@Override
			protected ApexPsiFieldDeclarator doAdopt(@NotNull MetaApexProperty metaElement) {
				// This builds the same light field shape as adoptApexField, but this operation's
				// class keys a separate cache entry.
				return new LightMetaAsPsiField(getProject(), metaElement).getTheOnlyDeclarator();
			}
		}.adopt(property);
	}

	@NotNull
	@Override
	public ApexPsiConstructorDeclaration adoptConstructor(@NotNull MetaApexConstructor constructor) {
		return new MetaToPsiAdoptOp<MetaApexConstructor, ApexPsiConstructorDeclaration>() {
			@NotNull
			@Override
			protected ApexPsiConstructorDeclaration doAdopt(@NotNull MetaApexConstructor metaElement) {
				return new LightMetaAsPsiConstructor(getProject(), metaElement);
			}
		}.adopt(constructor);
	}

	@NotNull
	@Override
	public ApexPsiComponentType adoptComponentType(MetaComponentType componentType) {
		return new MetaToPsiAdoptOp<MetaComponentType, ApexPsiComponentType>() {
			@NotNull
			@Override
			protected ApexPsiComponentType doAdopt(@NotNull MetaComponentType metaElement) {
				return new LightMetaAsPsiComponentType(getProject(), metaElement);
			}
		}.adopt(componentType);
	}

	@NotNull
	@Override
	public ApexPsiDynamicComponentAttribute adoptDynamicComponentAttribute(@NotNull MetaDynamicComponentAttribute attribute) {
		// Lightning attributes are dynamic attributes with their own light PSI, so they are
		// diverted before the generic case.
		if (attribute instanceof MetaLightningAttribute) {
			return adoptLightningAttr((MetaLightningAttribute) attribute);
		}
		return new MetaToPsiAdoptOp<MetaDynamicComponentAttribute, ApexPsiDynamicComponentAttribute>() {
			@NotNull
			@Override
			protected ApexPsiDynamicComponentAttribute doAdopt(@NotNull MetaDynamicComponentAttribute metaElement) {
				return new LightMetaAsPsiDynamicComponentAttribute(getProject(), metaElement);
			}
		}.adopt(attribute);
	}

	@NotNull
	@Override
	public ApexPsiComponent adoptComponent(@NotNull MetaComponent component) {
		return new MetaToPsiAdoptOp<MetaComponent, ApexPsiComponent>() {
			@NotNull
			@Override
			protected ApexPsiComponent doAdopt(@NotNull MetaComponent metaElement) {
				// Components made by createComponent carry no link to a source PSI, so they always
				// reach the light component here on their first adoption.
				return new LightMetaAsPsiComponent(getProject(), metaElement);
			}
		}.adopt(component);
	}

	@NotNull
	@Override
	public ApexPsiComponentScope adoptComponentScope(@NotNull MetaComponentScope scope) {
		return new MetaToPsiAdoptOp<MetaComponentScope, ApexPsiComponentScope>() {
			@NotNull
			@Override
			protected ApexPsiComponentScope doAdopt(@NotNull MetaComponentScope metaElement) {
				return new LightMetaAsPsiComponentScope(getProject(), metaElement);
			}
		}.adopt(scope);
	}

	@NotNull
	@Override
	public ApexPsiLightningInterface adoptLightningInterface(@NotNull MetaLightningInterface lightningInterface) {
		return new MetaToPsiAdoptOp<MetaLightningInterface, ApexPsiLightningInterface>() {
			@NotNull
			@Override
			protected ApexPsiLightningInterface doAdopt(@NotNull MetaLightningInterface metaElement) {
				return new LightMetaAsPsiLightningInterface(getProject(), metaElement);
			}
		}.adopt(lightningInterface);
	}

	@NotNull
	@Override
	public ApexPsiLightningComponent adoptLightningComponent(@NotNull MetaLightningComponent component) {
		return new MetaToPsiAdoptOp<MetaLightningComponent, ApexPsiLightningComponent>() {
			@NotNull
			@Override
			protected ApexPsiLightningComponent doAdopt(@NotNull MetaLightningComponent metaElement) {
				return new LightMetaAsPsiLightningComponent(getProject(), metaElement);
			}
		}.adopt(component);
	}

	@NotNull
	@Override
	public ApexPsiLightningApplication adoptLightningApplication(@NotNull MetaLightningApplication application) {
		return new MetaToPsiAdoptOp<MetaLightningApplication, ApexPsiLightningApplication>() {
			@NotNull
			@Override
			protected ApexPsiLightningApplication doAdopt(@NotNull MetaLightningApplication metaElement) {
				return new LightMetaAsPsiLightningApplication(getProject(), metaElement);
			}
		}.adopt(application);
	}

	@NotNull
	@Override
	public ApexPsiAbstractLightningComponent adoptLightningComponentOrApplication(@NotNull MetaAbstractLightningComponent component) {
		// Applications are tested first, so a meta that is of both kinds is adopted as an
		// application.
		if (component instanceof MetaLightningApplication) {
			return adoptLightningApplication((MetaLightningApplication) component);
		}
		if (component instanceof MetaLightningComponent) {
			return adoptLightningComponent((MetaLightningComponent) component);
		}
		throw new IllegalArgumentException("Neither a Lightning component nor an application: " + component);
	}

	@NotNull
	@Override
	public ApexPsiLightningBundle adoptLightningBundle(@NotNull MetaLightningBundle bundle) {
		// Components and applications share one dispatch; interfaces and events are tested next,
		// and any other bundle kind throws.
		if (bundle instanceof MetaAbstractLightningComponent) {
			return adoptLightningComponentOrApplication((MetaAbstractLightningComponent) bundle);
		}
		if (bundle instanceof MetaLightningInterface) {
			return adoptLightningInterface((MetaLightningInterface) bundle);
		}
		if (bundle instanceof MetaLightningEvent) {
			// Events have no adopt method of their own, so their operation is declared inline and
			// cached under its own class.
			return new MetaToPsiAdoptOp<MetaLightningEvent, LightMetaAsPsiLightningEvent>() {
				@NotNull
				@Override
				protected LightMetaAsPsiLightningEvent doAdopt(@NotNull MetaLightningEvent metaElement) {
					return new LightMetaAsPsiLightningEvent(getProject(), metaElement);
				}
			}.adopt((MetaLightningEvent) bundle);
		}
		throw new IllegalArgumentException("Unknown Lightning bundle: " + bundle);
	}

	@NotNull
	@Override
	public ApexPsiLightningAttribute adoptLightningAttr(@NotNull MetaLightningAttribute attribute) {
		// Lightning attributes reach this method directly or through
		// adoptDynamicComponentAttribute; both paths share this operation's cache entry.
		return new MetaToPsiAdoptOp<MetaLightningAttribute, ApexPsiLightningAttribute>() {
			@NotNull
			@Override
			protected ApexPsiLightningAttribute doAdopt(@NotNull MetaLightningAttribute metaElement) {
				return new LightMetaAsPsiLightningAttribute(getProject(), metaElement);
			}
		}.adopt(attribute);
	}

	@NotNull
	@Override
	public ApexPsiLightningTagWithId adoptLightningTagWithId(@NotNull MetaLightningTagWithId tag) {
		// Tags with an id reach this method directly or through adoptApexField, and both paths
		// share this one cache entry.
		return new MetaToPsiAdoptOp<MetaLightningTagWithId, ApexPsiLightningTagWithId>() {
			@NotNull
			@Override
			protected ApexPsiLightningTagWithId doAdopt(@NotNull MetaLightningTagWithId metaElement) {
				return new LightMetaAsPsiLightningTagWithId(getProject(), metaElement);
			}
		}.adopt(tag);
	}
}
