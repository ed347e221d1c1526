/*
 * Describes an annotation type in the Apex metadata model: the declaration kinds it may be placed
 * on and the attributes it accepts. Each Target pairs a readable name with the PSI declaration
 * class it applies to. That pairing lets a PSI element be mapped back to a Target by a class test.
 */
package com.norvadex.salesforce.meta.apex;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.salesforce.impl.meta.MetaApexAttribute;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaAnnotationType extends MetaApexType {

  @NotNull
  Collection<Target> getTargets();

  @NotNull
  List<MetaApexAttribute> getAttributes();

  /**
   * Declaration order matters, because findTargetByPsiOwner returns the first constant that
   * matches.
   */
  enum Target {
    CLASS("class", ApexClassDeclaration.class),
    ENUM("enum", ApexEnumDeclaration.class),
    INTERFACE("interface", ApexInterfaceDeclaration.class),
    METHOD("method", ApexMethodDeclaration.class),
    FIELD("field", ApexFieldDeclaration.class),
    PROPERTY("property", ApexPropertyDeclaration.class),
    VARIABLE("variable", ApexLocalVariable.class),
    PARAMETER("parameter", ApexParameter.class);

    private final String myPresentableName;
    private final Class<? extends ApexModifierListOwner> myRelatedPsiOwnerClass;

    Target(@NotNull String presentableName, @NotNull Class<? extends ApexModifierListOwner> relatedPsiOwnerClass) {
      myPresentableName = presentableName;
      myRelatedPsiOwnerClass = relatedPsiOwnerClass;
    }

    public @NotNull String getPresentableName() {
      return myPresentableName;
    }

    public @NotNull Class<? extends ApexModifierListOwner> getRelatedPsiOwnerClass() {
      return myRelatedPsiOwnerClass;
    }

    /**
     * Scans values() in declaration order and returns the first target whose PSI class is a
     * supertype of the owner's runtime class. It returns null when the owner is none of the eight
     * listed declaration kinds.
     */
    public static @Nullable Target findTargetByPsiOwner(@NotNull ApexModifierListOwner owner) {
      return ContainerUtil.find(values(), target -> target.getRelatedPsiOwnerClass().isInstance(owner));
    }
  }
}
