/*
 * Creates one shared instance of each Apex stub element type and gathers them in an array.
 * Interface fields are implicitly public, static and final, so each constant is built once, when
 * the interface is first initialized, and is then reused wherever it is referenced. The array ALL
 * points at those same instances; it does not create new ones.
 */
package com.norvadex.apex.stubs;

import com.norvadex.apex.stubs.types.ApexEntityReferenceElementType;
import com.norvadex.apex.stubs.types.ApexFieldDeclaratorElementType;
import com.norvadex.apex.stubs.types.ApexModifierListElementType;
import com.norvadex.apex.stubs.types.ApexParameterElementType;
import com.norvadex.apex.stubs.types.ApexParameterListElementType;
import com.norvadex.apex.stubs.types.ApexStubElementType;
import com.norvadex.apex.stubs.types.ApexTypeReferenceElementType;
import com.norvadex.apex.stubs.types.clauses.ApexExtendsClauseElementType;
import com.norvadex.apex.stubs.types.clauses.ApexImplementsClauseElementType;
import com.norvadex.apex.stubs.types.declarations.ApexClassDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexConstructorDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexEnumDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexEnumLiteralElementType;
import com.norvadex.apex.stubs.types.declarations.ApexFieldDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexInterfaceDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexInterfaceMethodDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexMethodDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexPropertyDeclarationElementType;
import com.norvadex.apex.stubs.types.declarations.ApexTriggerDeclarationElementType;

/**
 * Declares no methods and only serves as a namespace for the constants below.
 */
public interface ApexStubElementsHolder {

  /**
   * Declaration element types for classes, triggers, enums and interfaces.
   */
  ApexClassDeclarationElementType CLASS_DECLARATION = new ApexClassDeclarationElementType();
  ApexTriggerDeclarationElementType TRIGGER_DECLARATION = new ApexTriggerDeclarationElementType();
  ApexEnumDeclarationElementType ENUM_DECLARATION = new ApexEnumDeclarationElementType();
  ApexInterfaceDeclarationElementType INTERFACE_DECLARATION =
      new ApexInterfaceDeclarationElementType();

  /**
   * Element types for extends clauses, implements clauses and type references.
   */
  ApexExtendsClauseElementType EXTENDS_CLAUSE = new ApexExtendsClauseElementType();
  ApexImplementsClauseElementType IMPLEMENTS_CLAUSE = new ApexImplementsClauseElementType();
  ApexTypeReferenceElementType TYPE_REFERENCE = new ApexTypeReferenceElementType();

  /**
   * Element types for enum literals and for references to entities by name.
   */
  ApexEnumLiteralElementType ENUM_LITERAL = new ApexEnumLiteralElementType();
  ApexEntityReferenceElementType ENTITY_REFERENCE = new ApexEntityReferenceElementType();

  /**
   * Element types for member declarations. Interface methods have a type separate from class
   * methods, and field declarations and field declarators each get their own type.
   */
  ApexMethodDeclarationElementType METHOD_DECLARATION = new ApexMethodDeclarationElementType();
  ApexInterfaceMethodDeclarationElementType INTERFACE_METHOD_DECLARATION =
      new ApexInterfaceMethodDeclarationElementType();
  ApexPropertyDeclarationElementType PROPERTY_DECLARATION =
      new ApexPropertyDeclarationElementType();
  ApexConstructorDeclarationElementType CONSTRUCTOR_DECLARATION =
      new ApexConstructorDeclarationElementType();
  ApexFieldDeclarationElementType FIELD_DECLARATION = new ApexFieldDeclarationElementType();
  ApexFieldDeclaratorElementType FIELD_DECLARATOR = new ApexFieldDeclaratorElementType();

  /**
   * Element types for modifier lists, parameter lists and single parameters.
   */
  ApexModifierListElementType MODIFIER_LIST = new ApexModifierListElementType();
  ApexParameterListElementType PARAMETER_LIST = new ApexParameterListElementType();
  ApexParameterElementType PARAMETER = new ApexParameterElementType();

  /**
   * Holds each of the eighteen constants above exactly once, in declaration order. It must stay
   * below them, because interface fields are initialized in textual order and an array declared
   * earlier would capture null entries. A new element type has to be added here as well as
   * declared, or code that iterates ALL will not see it.
   */
  ApexStubElementType[] ALL = new ApexStubElementType[] {
      CLASS_DECLARATION,
      TRIGGER_DECLARATION,
      ENUM_DECLARATION,
      INTERFACE_DECLARATION,
      EXTENDS_CLAUSE,
      IMPLEMENTS_CLAUSE,
      TYPE_REFERENCE,
      ENUM_LITERAL,
      ENTITY_REFERENCE,
      METHOD_DECLARATION,
      INTERFACE_METHOD_DECLARATION,
      PROPERTY_DECLARATION,
      CONSTRUCTOR_DECLARATION,
      FIELD_DECLARATION,
      FIELD_DECLARATOR,
      MODIFIER_LIST,
      PARAMETER_LIST,
      PARAMETER
  };

}
