/*
 * Resolves the text of an Apex type reference to a meta entity such as a class, namespace, SObject
 * or built-in primitive. The constructor parses the text once into a PSI type and derives the
 * flags that resolve() needs. resolve() then tries these in order: three fixed strings mapped to
 * primitives, templated or array forms, built-in templated raw types, inner classes of a qualified
 * name, void, project source declarations, and finally the meta manager's types and namespaces.
 * When several top-level entities share a name, a clash object chooses among namespace, SObject
 * and class, using qualification and the supplied customization. Qualifiers and template arguments
 * are resolved by new resolvers that use the default customization.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.apex.util.ApexParseUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.impl.ApexTypeImpl;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedType;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaResolver {

    private static final Logger LOG = Logger.getInstance(MetaResolver.class);
    /**
     * Matches a '<' or '[' anywhere in the raw text, so "List<Account>" and "String[]" both count
     * as templated or array.
     */
    private static final Pattern TEMPLATED_OR_ARRAY = Pattern.compile("[<\\[]");

    private final RootMetaManager myMetaManager;
    private final Project myProject;
    /**
     * Taken from the raw text by regex rather than from the PSI, so it is set even when parsing
     * fails.
     */
    private final boolean myTemplatedOrArray;
    private final ApexPsiMetaAdapterManager myAdapter;
    /**
     * Null when the text does not parse as a type; resolve() then returns null unless a predefined
     * result exists.
     */
    @Nullable private final ApexTypeImpl myPsi;
    /**
     * Non-null only for the three exact strings in calculatePredefinedResult, and it takes
     * priority over everything else in resolve().
     */
    private final MetaApexType myPredefinedResult;
    private final ResolveClashCustomization myClashCustomization;
    public MetaResolver(@NotNull String refText, @NotNull RootMetaManager manager) {
        this(refText, manager, ResolveClashCustomization.DEFAULT);
    }

    public MetaResolver(@NotNull String refText, @NotNull RootMetaManager manager, @NotNull ResolveClashCustomization clashCustomization) {
        myPsi = parseTypeString(refText);
        myPredefinedResult = calculatePredefinedResult(refText, manager.getPrimitivesManager());
        myMetaManager = manager;
        myProject = manager.getProject();
        myAdapter = ApexPsiMetaAdapterManager.getInstance(myProject);
        myTemplatedOrArray = TEMPLATED_OR_ARRAY.matcher(refText).find();
        myClashCustomization = clashCustomization;
    }

    @Nullable
    private static MetaApexType calculatePredefinedResult(@NotNull String refText, PrimitiveMetaManager primitives) {
        // The comparison is exact and case-sensitive, so "any sobject" yields null here and goes
        // through normal parsing instead.
        if ("ANY SOBJECT OR LIST".equals(refText)) {
            return primitives.ANY_SOBJECT_OR_LIST();
        } else if ("ANY SOBJECT".equals(refText)) {
            return primitives.ANY_SOBJECT();
        } else if ("ANY TYPE".equals(refText)) {
            return primitives.ANY_TYPE();
        }
        return null;
    }

    public boolean isTemplatedOrArray() {
        return myTemplatedOrArray;
    }

    public boolean isQualified() {
        return myPsi != null && myPsi.isQualified();
    }

    /**
     * Resolves type reference.
     *
     * @param ofType class object for possible result
     * @param <T> type of the result
     *
     * @return resolved type if resolve has been done and actual resolved type conforms to expected type
     */
    @Nullable
    public <T extends MetaEntity> T resolveToEntityOfType(@NotNull Class<T> ofType) {
        MetaEntity resolved = resolve();
        // isInstance is false for null, so an unresolved reference also yields null instead of
        // failing the cast.
        if (ofType.isInstance(resolved)) {
            //noinspection unchecked
            return (T)resolved;
        } else {
            return null;
        }
    }

    @Nullable
    public MetaEntity resolve() {

        if (myPredefinedResult != null) {
            return myPredefinedResult;
        } else if (myPsi == null) {
            return null;
        } else if (isTemplatedOrArray()) {
            // Text such as "List<Account>" or "Integer[]" always goes this way and never reaches
            // getRawType below.
            return bindTemplatedClass(myPsi);
        } else {
            // Here the text has no '<' or '[', so a bare built-in templated name such as "List" is
            // bound with Object for each formal parameter.
            MetaApexTemplatedType rawType = getRawType(myPsi);
            if (rawType != null) {
                return createBoundInstance(myPsi, rawType);
            } else {
                // Inner types are tried before the global lookup, so "Outer.Inner" finds the inner
                // type of Outer even if a top-level type of the same name exists.
                if (isQualified()) {
                    MetaApexType inner = resolveToInnerClass(myPsi);
                    if (inner != null) {
                        return inner;
                    }
                }
                if (myPsi.isVoid()) {
                    return getPrimitives().VOID();
                }
                return findTypeByNameWithoutTemplateParams(myPsi.getRefTextWithoutTemplateParams());
            }
        }
    }

    @Nullable
    private MetaApexType resolveToInnerClass(@NotNull ApexTypeImpl psi) {
        String qualifier = psi.getQualifier();
        ApexPsiTypeReference lastRef = psi.getLastRef();
        if (qualifier != null && lastRef != null) {
            // The qualifier is resolved by a fresh resolver; only a class qualifier is searched,
            // so a namespace or interface qualifier yields null and resolve() falls through.
            MetaEntity resolved = new MetaResolver(qualifier, myMetaManager).resolve();
            if (!(resolved instanceof MetaApexClass)) {
                return null;
            }
            MetaApexClass clazz = (MetaApexClass)resolved;
            // The last reference name is compared case-insensitively, and the first matching inner
            // type wins.
            return ContainerUtil.find(clazz.getInnerTypes(), innerType ->
                equalsIgnoreCase(lastRef.getName(), innerType.getName()));
        }
        return null;
    }

    private MetaApexType findClassInProjectSources(@NotNull String nameToFind) {
        CommonProcessors.FindFirstProcessor<ApexPsiTypeDeclaration> processor = new CommonProcessors.FindFirstProcessor<>();
        // The lambda compares each project stub key, case-insensitively, with the wanted name
        // after stripping the org namespace prefix; the processor keeps the first declaration it
        // receives.
        ApexShortNamesCache.getInstance(myProject).processAllProjectTypes(processor, stubKey -> {

            String orgPrefix = SFCredentialsService.getInstance(myProject).getNamespacePrefix();
            // The prefix is removed only when a dot exists after index 0 and the text before it
            // equals the org prefix, e.g. prefix "abc" turns "abc.Foo" into "Foo", while "Foo" and
            // ".Foo" stay unchanged.
            int firstDotIndex = nameToFind.indexOf(".");
            boolean wantTrimOrgPrefix = orgPrefix != null && firstDotIndex > 0 &&
                equalsIgnoreCase(orgPrefix, nameToFind.substring(0, firstDotIndex));
            String nameWithTrimmedOrgPrefix = wantTrimOrgPrefix
                ? nameToFind.substring(firstDotIndex + 1)
                : nameToFind;

            return !equalsIgnoreCase(stubKey, nameWithTrimmedOrgPrefix);
        });
        ApexPsiTypeDeclaration found = processor.getFoundValue();
        // A declaration found in sources is converted to a meta type through the adapter manager.
        return found != null ? myAdapter.adoptType(found) : null;
    }

    @Nullable
    private MetaEntity findTypeByNameWithoutTemplateParams(@NotNull String nameToFind) {

        // A project source declaration wins over any meta type with the same name.
        MetaApexType projectApexClass = findClassInProjectSources(nameToFind);
        if (projectApexClass != null) {
            return projectApexClass;
        } else {
            return findInMetaTypes(nameToFind);
        }
    }

    @Nullable
    private MetaEntity findInMetaTypes(@NotNull String nameToFind) {
        TopLevelTypeCollector collector = new TopLevelTypeCollector(nameToFind);
        ContainerUtil.process(myMetaManager.getAllTypes(), collector);
        // Namespaces are added only for unqualified references, so a bare name can match both a
        // type and a namespace; the org namespace is returned at once and skips clash handling.
        if (!isQualified()) {
            if (OrgNamespace.isNameEqualsTo(myProject, nameToFind)) {
                return OrgNamespace.getInstance(myProject);
            }
            ContainerUtil.process(myMetaManager.getAllNamespaces(), collector);
        }
        Collection<MetaEntity> candidates = collector.getResults();
        // With several candidates the clash decides; otherwise the first candidate is returned, or
        // null when there are none.
        ClassOrNamespaceOrSObjectClash clash = findClash(candidates);
        if (clash != null) {
            return clash.findMoreAppropriate();
        }
        return ContainerUtil.getFirstItem(candidates);
    }

    @Nullable
    public ClassOrNamespaceOrSObjectClash findClash(@NotNull Collection<MetaEntity> candidates) {
        // Zero or one candidate cannot clash.
        if (candidates.size() <= 1) {
            return null;
        }
        // Class, enum and interface are tried in that order, so a class wins over an enum of the
        // same name whatever order the candidates are in.
        MetaApexType clazz = findFirstAcceptable(candidates, MetaApexClass.class, MetaApexEnum.class, MetaApexInterface.class);
        // Without a class-like candidate the details of every candidate are logged as an error and
        // null is returned, so findInMetaTypes falls back to the first candidate.
        if (clazz == null) {
            StringBuilder buff = new StringBuilder();
            buff.append("We expect that class is always involved in the clash, but got following resolve candidates: ");
            buff.append("candidates amount=").append(candidates.size()).append(";");
            candidates.forEach(candidate -> {
                buff.append("[")
                    .append(String.format("class=%s, ", candidate.getClass().getSimpleName()))
                    .append(String.format("name=%s, ", candidate.getName()))
                    .append(String.format("manager=%s", candidate.getMetaManager()));
                if (candidate instanceof MetaApexTypeBase) {
                    MetaApexTypeBase type = (MetaApexTypeBase)candidate;
                    buff.append(String.format(", namespace=%s, qualifiedName=%s, managed=%s",
                        type.getNamespaceString(), type.getQualifiedName(), type.isManaged()));
                }
                buff.append("]\n");
            });
            LOG.error(buff.toString());
            return null;
        }
        MetaSObject sObject = findFirstAcceptable(candidates, MetaSObject.class);
        MetaApexNamespace namespace = findFirstAcceptable(candidates, MetaApexNamespace.class);
        boolean nonNullNamespace = namespace != null;
        boolean nonNullSObject = sObject != null;

        // Candidates that are only class-like, for example two classes, give no clash, and the
        // first candidate is used.
        if (!nonNullNamespace && !nonNullSObject) {
            return null;
        }

        return new ClassOrNamespaceOrSObjectClash(clazz, namespace, sObject);
    }

    /**
     * Filters candidates according to passed acceptable entities order
     * and returns first matching item or null if no match is found.
     *
     * @param candidates candidates to search
     * @param acceptable classes of supposed instances in specified order
     * @return first matching candidate or null
     */
    @Nullable
    private static <T extends MetaEntity> T findFirstAcceptable(
        Collection<MetaEntity> candidates,
        Class<? extends T>... acceptable
    ) {
        // Priority follows the order of the acceptable classes, not the order of the candidates.
        for (Class<? extends T> next : acceptable) {
            T found = ContainerUtil.findInstance(candidates, next);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Nullable
    private MetaApexType bindTemplatedClass(@NotNull ApexType psi) {

        // Template parameters are stripped before lookup, e.g. "List<Account>" looks up "List".
        MetaEntity found = findTypeByNameWithoutTemplateParams(psi.getRefTextWithoutTemplateParams());
        MetaApexType fromManager = found instanceof MetaApexType ? (MetaApexType)found : null;
        if (fromManager == null) {
            return null;
        } else {
            MetaApexType result = fromManager;
            // A non-templated type is kept as found, e.g. "Account[]" resolves "Account" first and
            // is then wrapped as a list.
            if (fromManager instanceof MetaApexTemplatedType) {
                result = createBoundInstance(psi, (MetaApexTemplatedType)fromManager);
            }
            if (result != null) {
                // Array brackets wrap the bound or plain type in the built-in list type, so
                // "String[]" becomes a list of String.
                if (isArray(psi)) {
                    result = NewBuiltinMetaManager.getInstance(myProject).getListType(result);
                }
            }
            return result;
        }
    }

    private MetaApexType createBoundInstance(@NotNull ApexType psi, @NotNull MetaApexTemplatedType template) {
        MetaApexClass object = getPrimitives().OBJECT();
        List<MetaApexType> bindings = ContainerUtil.newArrayList();
        List<ApexType> actualTemplateArguments = psi.getTemplateBindings();
        int expectedParametersAmount = template.getFormalTemplateParameters().size();
        int actualParametersAmount = actualTemplateArguments.size();
        // The loop runs over the formal parameters: extra actual arguments are ignored, and
        // missing or unresolvable ones become Object. For a two-parameter template written with
        // one argument, e.g. "Map<String>", the bindings are [String, Object].
        for (int count = 0; count < expectedParametersAmount; count++) {
            MetaApexType bounded = null;
            if (count < actualParametersAmount) {
                // Each argument is resolved from its own text by a new resolver, so nested forms
                // like "List<List<Integer>>" recurse.
                bounded = new MetaResolver(actualTemplateArguments.get(count).getText(), myMetaManager)
                    .resolveToEntityOfType(MetaApexType.class);
            }
            bindings.add(bounded != null ? bounded : object);
        }
        return template.createBoundInstance(new MetaApexRef.TemplateBinder(template, bindings));
    }

    private MetaApexTemplatedType getRawType(@NotNull ApexTypeImpl psi) {
        // Only the built-in manager's types are searched, and only for a plain name without
        // brackets or explicit template arguments.
        if (!isArray(psi) && psi.getTypeTemplate() == null) {
            FindFirstTopLevelTypeProcessor processor =
                new FindFirstTopLevelTypeProcessor(psi.getRefTextWithoutTemplateParams());
            ContainerUtil.process(NewBuiltinMetaManager.getInstance(myProject).getAllTypes(), processor);
            MetaEntity found = processor.getFoundValue();
            return found instanceof MetaApexTemplatedType ? (MetaApexTemplatedType)found : null;
        } else {
            return null;
        }
    }

    private static boolean isArray(@NotNull ApexType psi) {
        return psi.getEmptyPairOfBrackets() != null;
    }


    @NotNull
    private PrimitiveMetaManager getPrimitives() {
        return myMetaManager.getPrimitivesManager();
    }

    @Nullable
    public static ApexTypeImpl parseTypeString(@NotNull String refText) {
        return ApexParseUtil.parseFromString(refText, ApexElementTypeHolder.TYPE, ApexTypeImpl.class);
    }

    private static boolean equalsIgnoreCase(@Nullable String s1, @Nullable String s2) {
        return StringUtil.equalsIgnoreCase(s1, s2);
    }

    /**
     * Non-static so that its decisions can use the outer resolver's qualification and clash
     * customization.
     */
    private class ClassOrNamespaceOrSObjectClash {
        private final MetaApexType myClass;
        private final MetaApexNamespace myNamespace;
        private final MetaSObject mySObject;

        private ClassOrNamespaceOrSObjectClash(
            @NotNull MetaApexType clazz,
            MetaApexNamespace namespace,
            MetaSObject sObject
        ) {
            myClass = clazz;
            myNamespace = namespace;
            mySObject = sObject;
        }

        /**
         * Returns more appropriate entity to resolve given reference to.
         * It's used in situation when given id may be considered as a namespace, an SObject and a type at the same time.
         */
        @NotNull
        public MetaEntity findMoreAppropriate() {
            // Namespace is preferred over SObject, and SObject over class, which is the default.
            if (wantNamespace()) {
                return myNamespace;
            } else if (wantSObject()) {
                return mySObject;
            } else {
                return myClass;
            }
        }

        public final boolean wantNamespace() {
            // A qualified reference always takes the namespace when one is present; otherwise the
            // customization decides.
            return myNamespace != null && (isQualified() ||
                myClashCustomization.wantNamespace(myNamespace));
        }

        public final boolean wantSObject() {
            // The SObject is chosen only when the namespace is not wanted and the customization
            // accepts it.
            return mySObject != null && !wantNamespace() &&
                myClashCustomization.wantSObject(mySObject);
        }
    }
}
