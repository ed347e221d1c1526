/*
 * Lists Apex reserved words, each stored with its lowercase spelling and the name positions where
 * it may still appear. fromString compares a string case-insensitively against every constant in
 * declaration order and returns the match or null. isNameReserved reports whether that lookup
 * found anything. The isAcceptableAs methods check whether a constant's AllowedCase list holds the
 * given position, so a constant declared with no cases is rejected in every position.
 */
package com.norvadex.apex.codeInsight;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ReservedName {

  /**
   * No cases given, so all three isAcceptableAs methods return false for ABSTRACT.
   */
  ABSTRACT("abstract"),
  ACTIVATE("activate", AllowedCase.METHOD_NAME),
  AND("and"),
  ANY("any", AllowedCase.METHOD_NAME),
  ARRAY("array", AllowedCase.METHOD_NAME),
  AS("as"),
  ASC("asc"),
  AUTONOMOUS("autonomous", AllowedCase.METHOD_NAME),
  BEGIN("begin", AllowedCase.METHOD_NAME),
  BIGDECIMAL("bigdecimal", AllowedCase.METHOD_NAME),
  INTEGER("integer"),
  BLOB("blob", AllowedCase.METHOD_NAME),
  BOOLEAN("boolean"),
  BREAK("break"),
  BULK("bulk"),
  BY("by"),
  BYTE("byte", AllowedCase.METHOD_NAME),
  CASE("case", AllowedCase.METHOD_NAME),
  CAST("cast", AllowedCase.METHOD_NAME),
  CATCH("catch"),
  CHAR("char", AllowedCase.METHOD_NAME),
  CLASS("class"),
  COLLECT("collect", AllowedCase.METHOD_NAME),
  COMMIT("commit"),
  CONST("const", AllowedCase.METHOD_NAME),
  CONTINUE("continue"),
  /**
   * Allowed in all three positions, so isNameReserved is still true while every isAcceptableAs
   * method is true.
   */
  CONVERTCURRENCY("convertcurrency", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  DECIMAL("decimal", AllowedCase.METHOD_NAME),
  DEFAULT("default", AllowedCase.METHOD_NAME),
  DELETE("delete"),
  DESC("desc"),
  DO("do"),
  ELSE("else"),
  END("end", AllowedCase.METHOD_NAME),
  ENUM("enum"),
  EXCEPTION("exception", AllowedCase.METHOD_NAME),
  EXIT("exit", AllowedCase.METHOD_NAME),
  EXPORT("export", AllowedCase.METHOD_NAME),
  EXTENDS("extends"),
  FALSE("false"),
  FINAL("final"),
  FINALLY("finally"),
  FLOAT("float", AllowedCase.METHOD_NAME),
  FOR("for"),
  FROM("from"),
  FUTURE("future", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  GLOBAL("global"),
  GOTO("goto", AllowedCase.METHOD_NAME),
  GROUP("group", AllowedCase.METHOD_NAME),
  HAVING("having"),
  HINT("hint", AllowedCase.METHOD_NAME),
  IF("if"),
  IMPLEMENTS("implements"),
  IMPORT("import", AllowedCase.METHOD_NAME),
  INNER("inner", AllowedCase.METHOD_NAME),
  INSERT("insert"),
  INSTANCEOF("instanceof"),
  INTERFACE("interface"),
  INTO("into", AllowedCase.METHOD_NAME),
  INT("int", AllowedCase.METHOD_NAME),
  JOIN("join", AllowedCase.METHOD_NAME),
  /**
   * These date words are allowed as type and variable names but not as method names. For example,
   * LAST_WEEK.isAcceptableAsMethodName() is false.
   */
  LAST_90_DAYS("last_90_days", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  LAST_MONTH("last_month", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  LAST_N_DAYS("last_n_days", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  LAST_WEEK("last_week", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  LIKE("like"),
  LIMIT("limit"),
  LIST("list"),
  LONG("long", AllowedCase.METHOD_NAME),
  LOOP("loop", AllowedCase.METHOD_NAME),
  MAP("map"),
  MERGE("merge"),
  NEW("new"),
  NEXT_90_DAYS("next_90_days", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  NEXT_MONTH("next_month", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  NEXT_N_DAYS("next_n_days", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  NEXT_WEEK("next_week", AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  NOT("not"),
  NULL("null"),
  NULLS("nulls"),
  NUMBER("number", AllowedCase.METHOD_NAME),
  OBJECT("object", AllowedCase.METHOD_NAME),
  OF("of", AllowedCase.METHOD_NAME),
  ON("on"),
  OR("or"),
  OUTER("outer", AllowedCase.METHOD_NAME),
  OVERRIDE("override"),
  PACKAGE("package", AllowedCase.METHOD_NAME),
  PARALLEL("parallel", AllowedCase.METHOD_NAME),
  PRAGMA("pragma", AllowedCase.METHOD_NAME),
  PRIVATE("private"),
  PROTECTED("protected"),
  PUBLIC("public"),
  RETRIEVE("retrieve", AllowedCase.METHOD_NAME),
  RETURN("return"),
  RETURNING("returning", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  ROLLBACK("rollback", AllowedCase.METHOD_NAME),
  SAVEPOINT("savepoint", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  SEARCH("search", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  SELECT("select"),
  SET("set", AllowedCase.METHOD_NAME),
  SHORT("short", AllowedCase.METHOD_NAME),
  SORT("sort", AllowedCase.METHOD_NAME),
  STAT("stat", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  STATIC("static"),
  STRING("string"),
  SUPER("super"),
  SWITCH("switch", AllowedCase.METHOD_NAME),
  SYNCHRONIZED("synchronized", AllowedCase.METHOD_NAME),
  SYSTEM("system", AllowedCase.METHOD_NAME),
  TESTMETHOD("testmethod"),
  THEN("then", AllowedCase.METHOD_NAME),
  THIS("this"),
  /**
   * Unlike LAST_MONTH, THIS_MONTH is also accepted as a method name.
   */
  THIS_MONTH("this_month", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  THIS_WEEK("this_week", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  THROW("throw"),
  TODAY("today", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  TOLABEL("tolabel", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  TOMORROW("tomorrow", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  TRANSACTION("transaction", AllowedCase.METHOD_NAME),
  TRIGGER("trigger"),
  TRUE("true"),
  TRY("try"),
  UNDELETE("undelete"),
  UPDATE("update"),
  UPSERT("upsert"),
  USING("using"),
  VIRTUAL("virtual"),
  WEBSERVICE("webservice"),
  WHEN("when", AllowedCase.METHOD_NAME),
  WHERE("where"),
  WHILE("while"),
  YESTERDAY("yesterday", AllowedCase.METHOD_NAME, AllowedCase.TYPE_NAME, AllowedCase.VARIABLE_NAME),
  ;

  private final String myName;

  private final List<AllowedCase> myAllowedCases;

  ReservedName(String name, AllowedCase... cases) {
    myName = name;
    // With no varargs the list is empty, so contains is false for every AllowedCase.
    myAllowedCases = ContainerUtil.newArrayList(cases);
  }

  public String getName() {
    return myName;
  }

  public boolean isAcceptableAsMethodName() {
    return myAllowedCases.contains(AllowedCase.METHOD_NAME);
  }

  public boolean isAcceptableAsTypeName() {
    return myAllowedCases.contains(AllowedCase.TYPE_NAME);
  }

  public boolean isAcceptableAsVariableName() {
    return myAllowedCases.contains(AllowedCase.VARIABLE_NAME);
  }

  /**
   * True whenever any constant matches, whatever its allowed positions. "Future" is reserved even
   * though it is acceptable as a method, type or variable name, so callers must also check the
   * matching isAcceptableAs method.
   */
  public static boolean isNameReserved(@NotNull String name){
    return fromString(name) != null;
  }

  @Nullable
  public static ReservedName fromString(@NotNull String str) {
    // Scans every constant on each call, and values() makes a new array each time.
    for (ReservedName reservedName : ReservedName.values()) {
      // Case-insensitive, so "Select" and "SELECT" both return SELECT.
      if (StringUtil.equalsIgnoreCase(str, reservedName.getName())) {
        return reservedName;
      }
    }
    // Reached when no constant matches, for example "account".
    return null;
  }

  /**
   * Name positions that a reserved word may still take when its constant lists them.
   */
  public enum AllowedCase {
    METHOD_NAME,
    TYPE_NAME,
    VARIABLE_NAME,
    ;
  }
}
