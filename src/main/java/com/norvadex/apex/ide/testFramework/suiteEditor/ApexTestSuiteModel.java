/*
 * Holds the editable state of a test suite: a pool of test classes found in the project, the
 * classes still available to add, the selected classes, and for each selected class the chosen
 * test method names. init walks the project types and collects test classes, with their namespace
 * prefix, into the pool, then copies the pool into the available list. Suites are loaded from an
 * XML file or from a class-to-methods map. Both loaders reset the selection and refill the
 * available list from the pool before adding classes. Method names come from the meta manager's
 * type lookup, so a class it cannot resolve gets none.
 */
package com.norvadex.apex.ide.testFramework.suiteEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.apex.ide.testFramework.ApexUnitUtil;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ApexTestSuiteModel {
    /**
     * Pool of test class names built by init; both reload methods copy it into myAvailableClasses,
     * so reloading before init leaves nothing available.
     */
    private final List<String> myAllAvailableClasses;
    private final List<String> myAvailableClasses;
    private final List<String> myCurrentSelectedClasses;
    /**
     * Has one entry for each selected class, possibly an empty list, so the method operations
     * below do nothing for classes that are not selected.
     */
    private final Map<String, List<String>> myClassToMethods;
    private final NewFullMetaManager myMetaManager;
    private final Project myProject;

    public ApexTestSuiteModel(@NotNull Project project) {
        myAllAvailableClasses = new ArrayList<>();
        myAvailableClasses = new ArrayList<>();
        myCurrentSelectedClasses = new ArrayList<>();
        myClassToMethods = new HashMap<>();
        myMetaManager = NewFullMetaManager.getInstance(project);
        myProject = project;
        //init the manager cache of namespaces
        myMetaManager.getAllNamespaces();
    }

    public void addClass(@NotNull String fqn) {
        addClass(fqn, true);
    }

    /**
     * A class already selected is ignored, so each appears once. With initAllMethods it starts
     * with a mutable copy of every test method from getAllMethods, otherwise with none. Removing
     * it from the available list has no effect if it was never there, such as a name from a suite
     * file that init did not find.
     */
    public void addClass(@NotNull String fqn, boolean initAllMethods) {
        if (myCurrentSelectedClasses.contains(fqn)) {
            return;
        }
        myCurrentSelectedClasses.add(fqn);
        myAvailableClasses.remove(fqn);
        myClassToMethods.put(fqn, initAllMethods ? new ArrayList<>(getAllMethods(fqn)) : new ArrayList<>());
    }

    /**
     * Only a class that was selected goes back to the available list, appended at the end rather
     * than at its former position.
     */
    public void removeClass(@NotNull String fqn) {
        if (myCurrentSelectedClasses.remove(fqn)) {
            myClassToMethods.remove(fqn);
            myAvailableClasses.add(fqn);
        }
    }

    public void removeMethod(@NotNull String fqn, @NotNull String method) {
        List<String> addedMethod = myClassToMethods.get(fqn);
        if (addedMethod != null) {
            addedMethod.remove(method);
        }
    }

    /**
     * Ignored for unselected classes and for names already present, so the list holds no
     * duplicates; the name is not checked against getAllMethods.
     */
    public void addMethod(@NotNull String fqn, @NotNull String method) {
        List<String> addedMethod = myClassToMethods.get(fqn);
        if (addedMethod != null && !addedMethod.contains(method)) {
            addedMethod.add(method);
        }
    }

    /**
     * Replaces the current choice with the full getAllMethods list, in that order.
     */
    public void addAllMethods(@NotNull String fqn) {
        List<String> addedMethod = myClassToMethods.get(fqn);
        if (addedMethod != null) {
            addedMethod.clear();
            addedMethod.addAll(getAllMethods(fqn));
        }
    }

    public void removeAllMethods(@NotNull String fqn) {
        List<String> addedMethod = myClassToMethods.get(fqn);
        if (addedMethod != null) {
            addedMethod.clear();
        }
    }

    @NotNull
    public List<String> getAvailableClasses() {
        // Returns the live list, so a caller that changes it changes the model.
        return myAvailableClasses;
    }

    @NotNull
    public Map<String, List<String>> getClassToMethods() {
        return myClassToMethods;
    }

    private void clear() {
        myAvailableClasses.clear();
        myClassToMethods.clear();
        myCurrentSelectedClasses.clear();
    }

    public boolean reloadSuite(@NotNull String suitePath) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(suitePath));
        return file != null && reloadSuiteFromFile(file);
    }

    public boolean reloadSuiteFromFile(@NotNull VirtualFile file) {

        XmlFile suitePsi = ObjectUtils.tryCast(PsiManager.getInstance(myProject).findFile(file), XmlFile.class);
        if (suitePsi != null) {
            XmlTag root = suitePsi.getRootTag();
            if (root != null) {
                clear();
                // Each testClassName child's text becomes a class name, later selected with all
                // its test methods in document order.
                List<String> classes = ContainerUtil.map(root.findSubTags("testClassName"), tag -> tag.getValue().getText());
                // Refilled before adding so that addClass can take each selected class out of the
                // available list.
                myAvailableClasses.addAll(myAllAvailableClasses);
                classes.forEach(this::addClass);
                return true;
            }

        }
        return false;
    }

    public void reloadSuiteFromMap(@NotNull Map<String, List<String>> classToMethods) {
        clear();
        myAvailableClasses.addAll(myAllAvailableClasses);
        // All classes are first added with no methods, then the second pass adds each listed
        // method, with repeats within a list dropped by addMethod.
        classToMethods.keySet().forEach(c -> addClass(c, false));
        classToMethods.keySet().forEach(c -> {
            List<String> methods = classToMethods.get(c);
            methods.forEach(m -> addMethod(c, m));
        });
    }

    public void init() {
        clear();
        myAllAvailableClasses.clear();
        ApexShortNamesCache cache = ApexShortNamesCache.getInstance(myProject);
        // Returning true continues the walk, so every project type is visited and only classes
        // whose isTest is true are kept.
        cache.processAllProjectTypes(
                type -> {
                    ApexPsiTypeDeclarationImpl typeDeclaration = type;
                    if (!(typeDeclaration instanceof ApexPsiClassDeclaration)) {
                        // Types that are not classes are skipped, and returning true lets the walk
                        // continue.
                        return true;
                    } else if (((ApexPsiClassDeclaration) typeDeclaration).isTest()) {
                        ApexPsiNamespace namespace = typeDeclaration.getNamespace();
                        String prefix = namespace != null ? namespace.getName() : "";
                        // For example, namespace "ns" and class "MyTest" give "ns.MyTest"; with no
                        // namespace, or one with an empty name, the result is just "MyTest".
                        myAllAvailableClasses.add(prefix.isEmpty() ? typeDeclaration.getName() : prefix + "." + typeDeclaration.getName());
                    }
                    return true;
                },
                Conditions.alwaysFalse()
        );
        myAvailableClasses.addAll(myAllAvailableClasses);
    }

    public List<String> getAllMethods(String fqn) {
        // A name that does not resolve to a MetaApexClass yields an immutable empty list, which
        // addClass copies before use.
        MetaApexClass clazz = ObjectUtils.tryCast(myMetaManager.findTypeByName(fqn), MetaApexClass.class);
        if (clazz == null) {
            return Collections.emptyList();
        }
        return ApexUnitUtil.findAllTestMethodNames(clazz);
    }

    @NotNull
    public List<String> getSelectedClasses() {
        return myCurrentSelectedClasses;
    }

    @NotNull
    public List<String> getSelectedMethods(@NotNull String fqn) {
        // Returns the live list stored for the class, so changing it changes the selection.
        return myClassToMethods.get(fqn);
    }

    /**
     * Empties all four collections; init must run again to rebuild the pool.
     */
    public void dispose() {
        clear();
        myAllAvailableClasses.clear();
    }
}
