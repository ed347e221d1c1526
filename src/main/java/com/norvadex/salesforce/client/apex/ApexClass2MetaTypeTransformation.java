package com.norvadex.salesforce.client.apex;

import com.norvadex.apex.util.ApexParseUtil;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexClassDeclarationImpl;
import com.norvadex.gen.apex.psi.impl.ApexInterfaceDeclarationImpl;
import com.norvadex.salesforce.client.impl.SFIncompleteApiResponseException;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexInterfaceImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexConstructorImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImplBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexParameterImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexPropertyImpl;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaApexWithModifiers;
import com.sforce.soap.tooling.Constructor;
import com.sforce.soap.tooling.Method;
import com.sforce.soap.tooling.Parameter;
import com.sforce.soap.tooling.SymbolTable;
import com.sforce.soap.tooling.VisibilitySymbol;
import com.sforce.soap.tooling.sobject.ApexClass;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.util.containers.ContainerUtil.exists;
import static com.intellij.util.containers.ContainerUtil.filter;
import static com.intellij.util.containers.ContainerUtil.newArrayList;
import static com.norvadex.gen.apex.ApexElementTypeHolder.CLASS_DECLARATION;
import static com.norvadex.gen.apex.ApexElementTypeHolder.INTERFACE_DECLARATION;
import static com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification.REQUIRED;

/**
 * The MetaApexType transformation takes {@link ApexClass} objects and turns them into {@link MetaApexType} objects
 * Modifiers such as public or global are taken into account. Default behaviour is to exclude private and protected class attributes.
 * Class attributes and this with a NULL modifier are also removed as two boundary conditions.
 */
public class ApexClass2MetaTypeTransformation {

    /*
       The namespace qualification applied to the created types
     */
    private final MetaApexNamespaceQualification myQualification;

    /*
      The given ApexClasses on the constructor, eg. loaded from the API
     */
    private final List<ApexClass> myApexClasses;

    /*
        The allowed access modifiers, normally only global & public ones are allowed.
     */
    private final List<String> myAllowedAccessModifiers = new ArrayList<>(4);

    /**
     * Managed transformation: every type requires namespace qualification and only global or
     * public members and tables are kept.
     */
    public static ApexClass2MetaTypeTransformation createManagedTransformation(@NotNull final List<ApexClass> apexClasses) {
        return new ApexClass2MetaTypeTransformation(REQUIRED, apexClasses, newArrayList("global", "public"));
    }

    /**
     * Creates a new ApexClass2MetaTypeTransformation
     * @param qualification the NamespaceQualification of the transformation
     * @param apexClasses the apex classes to work with
     * @param allowedAccessModifiers the allowed access modifiers
     */
    public ApexClass2MetaTypeTransformation(final MetaApexNamespaceQualification qualification,
                                            @NotNull final List<ApexClass> apexClasses,
                                            final List<String> allowedAccessModifiers) {
        myQualification = qualification;
        myApexClasses = apexClasses;
        // The modifiers are copied into our own list, so later changes to the caller's list have
        // no effect. An empty list disables all access filtering.
        myAllowedAccessModifiers.addAll(allowedAccessModifiers);
    }

    /**
     * Transforms all the given ApexClasses into MetaApexTypes
     * @return all the classes as MetaApexTypes
     * @throws SFIncompleteApiResponseException in the event that the symbol table is not loaded
     */
    @NotNull
    public List<MetaApexType> transform() throws SFIncompleteApiResponseException {
        // Every class is checked before any is converted, so a missing symbol table fails the
        // whole call instead of returning a partial result.
        checkSymbolTablesLoaded(myApexClasses);

        final List<MetaApexType> result = new ArrayList<>();

        for (final ApexClass apexClass : myApexClasses) {
            // Classes whose own declaration lacks an allowed modifier come back null and are left
            // out.
            final MetaApexType metaApexType = createMetaApexType(apexClass);
            if (metaApexType != null) {
                result.add(metaApexType);
            }
        }

        return result;
    }

    @Nullable
    private MetaApexType createMetaApexType(@NotNull final ApexClass apexClass) throws SFIncompleteApiResponseException {
        final SymbolTable symbolTable = apexClass.getSymbolTable();
        if (symbolTable == null) {
            // the symbol might not be loaded
            throw new SFIncompleteApiResponseException();
        }
        // The top-level table is filtered like an inner class by wrapping it in a one-element
        // array.
        if (getAllowedTables(new SymbolTable[]{symbolTable}).isEmpty()) {
            return null;
        }

        final String body = apexClass.getBody();

        // The body is parsed as an interface first. Only when that fails is it parsed as a class.
        final ApexInterfaceDeclarationImpl interfaceDeclaration = ApexParseUtil.parseFromString(
                body,
                INTERFACE_DECLARATION,
                ApexInterfaceDeclarationImpl.class
        );

        if (interfaceDeclaration != null) {
            // A top-level interface is its own top table, so local type names resolve against
            // itself.
            return createMetaApexInterfaceImpl(symbolTable, symbolTable);
        }

        final ApexClassDeclaration classDeclaration = ApexParseUtil.parseFromString(
                body,
                CLASS_DECLARATION,
                ApexClassDeclarationImpl.class
        );

         // classDeclaration may be null if the body does not parse as a class. Inner types are
         // then all built as classes.
         return  createMetaApexClassImpl(symbolTable, classDeclaration);
    }

    @NotNull
    private MetaApexClassImpl createMetaApexClassImpl(@NotNull final SymbolTable table,
                                                      final ApexClassDeclaration classDeclaration) {
        final MetaApexClassImpl result = createMetaApexClassImpl(table, table);

        for (final SymbolTable innerSymbolTable : getAllowedTables(table.getInnerClasses())) {
            // The symbol table does not say whether an inner type is an interface, so this matches
            // names against the parsed inner interface declarations. The comparison is
            // case-sensitive.
            final boolean isInterface = classDeclaration != null && exists(classDeclaration.getInterfaceDeclarationList(), declaration -> declaration.getName().equals(innerSymbolTable.getName()));

            // Inner types resolve local names against the outer table, so sibling inner classes
            // get outer-qualified names.
            final MetaApexType innerType = isInterface ?
                    createMetaApexInterfaceImpl(innerSymbolTable, table).withOuterClass(result) :
                    createMetaApexClassImpl(innerSymbolTable, table).withOuterClass(result);

            result.addInnerType(innerType);
        }
        return result;
    }

    @NotNull
    private MetaApexClassImpl createMetaApexClassImpl(@NotNull final SymbolTable symbolTable,
                                                      @NotNull final SymbolTable topSymbolTable) {
        final String className = symbolTable.getName();

        // Every type built here is marked managed, with no outer class. Inner types get their
        // outer class set afterwards by the caller.
        final MetaApexClassImpl result = new MetaApexClassImpl(className, symbolTable.getNamespace(), null).withManaged();
        result.setNamespaceQualification(myQualification);

        for (final Method method : getAllowedSymbols(symbolTable.getMethods())) {
            result.addMethod(newMetaApexMethodImpl(method, topSymbolTable));
        }

        for (final Constructor constructor : getAllowedSymbols(symbolTable.getConstructors())) {
            result.addConstructor(newMetaApexConstructorImpl(constructor, topSymbolTable));
        }

        for (final VisibilitySymbol visibilitySymbol : getAllowedSymbols(symbolTable.getProperties())) {
            result.addProperty(newMetaApexPropertyImpl(visibilitySymbol, topSymbolTable));
        }

        for (String next : symbolTable.getInterfaces()) {
            next = findFqnIfLocal(next, topSymbolTable);
            result.addSuperInterface(next);
        }

        String parentClass = symbolTable.getParentClass();
        // An empty parent class string means there is no superclass. A null value here would
        // throw.
        if (!parentClass.isEmpty()) {
            parentClass = findFqnIfLocal(parentClass, topSymbolTable);
            result.setSuperClass(parentClass);
        }

        for (final String next : symbolTable.getTableDeclaration().getModifiers()) {
            result.addModifier(next);
        }

        return result;
    }

    @NotNull
    private MetaApexInterfaceImpl createMetaApexInterfaceImpl(@NotNull final SymbolTable symbolTable,
                                                              @NotNull final SymbolTable topSymbolTable) {
        final MetaApexInterfaceImpl result = new MetaApexInterfaceImpl(symbolTable.getName(), symbolTable.getNamespace());
        result.setNamespaceQualification(myQualification);

        for (final Method method : getAllowedSymbols(symbolTable.getMethods())) {
            // Interface methods get no table, so their parameter types are kept exactly as
            // reported.
            result.addMethod(newMetaApexMethodImpl(method, null));
        }

        for (String next : symbolTable.getInterfaces()) {
            next = findFqnIfLocal(next, topSymbolTable);
            result.addSuperInterface(next);
        }

        for (final String next : symbolTable.getTableDeclaration().getModifiers()) {
            result.addModifier(next);
        }

        return result;
    }

    /**
     * Creates a new {@link MetaApexConstructorImpl} instance from the given {@link Constructor} and {@link SymbolTable}
     * @param constructor the Constructor to create
     * @param symbolTable the SymbolTable used to resolve local parameter types
     * @return the created MetaApexConstructorImpl
     */
    public MetaApexConstructorImpl newMetaApexConstructorImpl(@NotNull final Constructor constructor, @NotNull final SymbolTable symbolTable) {
        final MetaApexConstructorImpl result = new MetaApexConstructorImpl(constructor.getName());
        setupModifiers(result, constructor);
        setupParameters(result, constructor.getParameters(), symbolTable);
        return result;
    }

    /**
     * Creates a new {@link MetaApexPropertyImpl} instance from the given {@link VisibilitySymbol}
     *
     * @param property the Property to create
     * @param symbolTable the optional SymbolTable. If non-null, then if the type is local it will have it's Fully-Qualified Name resolved
     * @return the created MetaApexPropertyImpl
     */
    public MetaApexPropertyImpl newMetaApexPropertyImpl(@NotNull final VisibilitySymbol property, @Nullable final SymbolTable symbolTable) {
        final String propertyType = symbolTable != null ? findFqnIfLocal(property.getType(), symbolTable) : property.getType();
        final MetaApexPropertyImpl result = new MetaApexPropertyImpl(property.getName(), propertyType);
        setupModifiers(result, property);
        return result;
    }

    /**
     * Creates a new {@link MetaApexMethodImpl} instance from the given {@link Method} and {@link SymbolTable}
     *
     * @param method      the Method to create
     * @param symbolTable the optional SymbolTable. Required if the Method contains references to local elements.
     * @return the created MetaApexMethodImpl
     */
    @SuppressWarnings("WeakerAccess")
    public MetaApexMethodImpl newMetaApexMethodImpl(final Method method, final SymbolTable symbolTable) {
        final MetaApexMethodImpl result = new MetaApexMethodImpl(method.getName(), method.getReturnType());
        setupModifiers(result, method);
        setupParameters(result, method.getParameters(), symbolTable);
        return result;
    }

    private void setupParameters(final MetaApexMethodImplBase method, final Parameter[] parameters, final SymbolTable symbolTable) {
        for (Parameter next : parameters) {
            // Without a table, parameter types are used as given. With one, local inner types
            // become fully qualified.
            final String type = symbolTable == null ? next.getType() : findFqnIfLocal(next.getType(), symbolTable);
            method.addParameter(new MetaApexParameterImpl(next.getName(), type));
        }
    }

    private static void setupModifiers(final MetaApexWithModifiers withModifiers, final VisibilitySymbol symbol) {
        for (final String next : symbol.getModifiers()) {
            withModifiers.addModifier(next);
        }
    }

    /**
     * Tries to find the FullyQualifiedName of a class e.g. SubClass -> TopClass.SubClass
     * by stripping the namespace and checking if there are any InnerClasses with that name.
     * If none are found an attempt is made to find a SuperClass with the same check.
     * If that also fails then the subClassFQN is just returned, as the assumption is that it the correct global class
     *
     * @param subClassFQN     the FullyQualifiedName of the class
     * @param topSymbolTable  the SymbolTable of the top class
     * @return the Fully-Qualified version of the class
     */
    private String findFqnIfLocal(final String subClassFQN, @NotNull final SymbolTable topSymbolTable) {
        // Check if the class is local

        final String prefix = topSymbolTable.getNamespace();
        // The namespace is used as a regex with an unescaped dot, and only the first match is
        // stripped. Example: "ns.Inner" with namespace "ns" gives "Inner".
        final String subClassName = prefix == null || prefix.isEmpty() ? subClassFQN : subClassFQN.replaceFirst(prefix + ".", "");

        final boolean containsInnerClass = exists(
                topSymbolTable.getInnerClasses(),
                innerClass -> subClassName.equalsIgnoreCase(innerClass.getName())
        );

        if (containsInnerClass) {
            // Example: namespace "ns", top class "Outer", inner "Inner" gives "ns.Outer.Inner".
            return createFQN(topSymbolTable) + "." + subClassName;
        }

        // else check if there is a super type... and do it recursively

        final SymbolTable ownerSuper = findSuper(topSymbolTable);
        if (ownerSuper != null) {
            // Walks up superclasses found among the loaded classes until a match is found or no
            // super is loaded. Inner classes of superclasses therefore resolve to the superclass
            // FQN.
            return findFqnIfLocal(subClassFQN, ownerSuper);
        }

    // else just give up
    return subClassFQN;
    }

    @Nullable
    private SymbolTable findSuper(@NotNull final SymbolTable symbolTable) {
        final String superClassFQN = symbolTable.getParentClass();
        // Matching is case-insensitive against namespace-qualified names, and only classes in this
        // batch are searched. With several matches, the first one wins.
        final List<ApexClass> classes = filter(myApexClasses, apexClass -> superClassFQN.equalsIgnoreCase(createFQN(apexClass.getSymbolTable())));
        return classes.isEmpty() ? null : classes.get(0).getSymbolTable();
    }

    private <V extends VisibilitySymbol> List<V> getAllowedSymbols(final V[] symbols) {
        // A symbol passes if any of its modifiers is in the allowed list. An empty list keeps
        // every symbol.
        return myAllowedAccessModifiers.isEmpty() ? newArrayList(symbols) : filter(
                symbols,
                symbol -> exists(symbol.getModifiers(), myAllowedAccessModifiers::contains)
        );
    }

    private List<SymbolTable> getAllowedTables(final SymbolTable[] tables) {
        return myAllowedAccessModifiers.isEmpty() ? newArrayList(tables) : filter(
                tables,
                table -> exists(table.getTableDeclaration().getModifiers(), myAllowedAccessModifiers::contains)
        );
    }

    /**
     * Gets the fully-qualified name of the given {@link SymbolTable}
     * @param apexClass the SymbolTable
     * @return the Fully-Qualified name
     */
    private static String createFQN(@NotNull final SymbolTable apexClass) {
        final String prefix = apexClass.getNamespace();
        // A null or empty namespace yields the bare name, with no leading dot.
        return (prefix != null && !prefix.isEmpty() ? prefix + "." : "") + apexClass.getName();
    }

    private static void checkSymbolTablesLoaded(final List<ApexClass> apexClasses) throws SFIncompleteApiResponseException {
        for (final ApexClass apexClass : apexClasses) {
            final SymbolTable symbolTable = apexClass.getSymbolTable();
            if (symbolTable == null) {
                // the symbol might not be loaded
                throw new SFIncompleteApiResponseException();
            }
        }
    }


}
