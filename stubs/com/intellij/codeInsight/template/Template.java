// Stand-in for IntelliJ Platform's Template (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A live template: key, group, text with $variables$ ($END$ marks where the caret goes), and how each variable is computed. */
public abstract class Template {
  private final String myKey;
  private final String myGroup;
  private final StringBuilder myString;
  private final List<Variable> myVariables = new ArrayList<>();
  private boolean myToReformat;

  protected Template(@NotNull String key, @NotNull String group, @NotNull String string) {
    myKey = key;
    myGroup = group;
    myString = new StringBuilder(string);
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  @NotNull
  public String getGroupName() {
    return myGroup;
  }

  @NotNull
  public String getString() {
    return myString.toString();
  }

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }

  public boolean isToReformat() {
    return myToReformat;
  }

  public void addVariable(@NotNull String name, @Nullable Expression expression, boolean isAlwaysStopAt) {
    addVariable(name, expression, null, isAlwaysStopAt);
  }

  public void addVariable(@NotNull String name, @Nullable Expression expression, @Nullable Expression defaultValueExpression, boolean isAlwaysStopAt) {
    myVariables.add(new Variable(name, expression, defaultValueExpression, isAlwaysStopAt));
    // a template built segment by segment gets the variable's segment where it is added
    if (myBuiltBySegments) addVariableSegment(name);
  }

  private boolean myBuiltBySegments;

  public void addTextSegment(@NotNull String text) {
    myBuiltBySegments = true;
    myString.append(text);
  }

  public void addVariableSegment(@NotNull String name) {
    myBuiltBySegments = true;
    myString.append('$').append(name).append('$');
  }

  /**
   * Empty here, while in IntelliJ this flag decides whether inserted lines are indented.
   */
  public void setToIndent(boolean toIndent) {
  }

  /**
   * Empty here, while IntelliJ uses this flag to shorten qualified names on insertion.
   */
  public void setToShortenLongNames(boolean toShortenLongNames) {
  }

  @NotNull
  public List<Variable> getVariables() {
    return myVariables;
  }

  /** A variable in the order it was added, which is the order values are computed in. */
  public static final class Variable {
    private final String myName;
    private final Expression myExpression;
    private final Expression myDefaultValueExpression;
    private final boolean myAlwaysStopAt;

    Variable(String name, Expression expression, Expression defaultValueExpression, boolean alwaysStopAt) {
      myName = name;
      myExpression = expression;
      myDefaultValueExpression = defaultValueExpression;
      myAlwaysStopAt = alwaysStopAt;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    @Nullable
    public Expression getExpression() {
      return myExpression;
    }

    @Nullable
    public Expression getDefaultValueExpression() {
      return myDefaultValueExpression;
    }

    public boolean isAlwaysStopAt() {
      return myAlwaysStopAt;
    }
  }
}
