// Stand-in for IntelliJ Platform's LookupElementBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private String myTypeText;
  private String myTailText;
  private boolean myTailGrayed;
  private Icon myIcon;
  private boolean myBold;
  private com.intellij.codeInsight.completion.InsertHandler<LookupElement> myInsertHandler;

  private LookupElementBuilder(@NotNull String lookupString, @NotNull Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  private LookupElementBuilder copy() {
    LookupElementBuilder result = new LookupElementBuilder(myLookupString, myObject);
    result.myTypeText = myTypeText;
    result.myTailText = myTailText;
    result.myTailGrayed = myTailGrayed;
    result.myIcon = myIcon;
    result.myBold = myBold;
    result.myInsertHandler = myInsertHandler;
    return result;
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull PsiNamedElement element) {
    String name = element.getName();
    return new LookupElementBuilder(name == null ? "" : name, element);
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull Object lookupObject, @NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupObject);
  }

  @NotNull
  public LookupElementBuilder withInsertHandler(@Nullable com.intellij.codeInsight.completion.InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder result = copy();
    result.myInsertHandler = insertHandler;
    return result;
  }

  @Override
  public void handleInsert(@NotNull com.intellij.codeInsight.completion.InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }

  @NotNull
  public LookupElementBuilder withTypeText(@Nullable String typeText) {
    LookupElementBuilder result = copy();
    result.myTypeText = typeText;
    return result;
  }

  @NotNull
  public LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
    // The grayed flag is dropped here, so the type text never renders grayed, while the platform
    // builder keeps the flag for its presentation.
    return withTypeText(typeText);
  }

  @NotNull
  public LookupElementBuilder withTailText(@Nullable String tailText) {
    return withTailText(tailText, false);
  }

  @NotNull
  public LookupElementBuilder withTailText(@Nullable String tailText, boolean grayed) {
    LookupElementBuilder result = copy();
    result.myTailText = tailText;
    result.myTailGrayed = grayed;
    return result;
  }

  @NotNull
  public LookupElementBuilder appendTailText(@NotNull String tailText, boolean grayed) {
    return withTailText((myTailText == null ? "" : myTailText) + tailText, grayed);
  }

  @NotNull
  public LookupElementBuilder withIcon(@Nullable Icon icon) {
    LookupElementBuilder result = copy();
    result.myIcon = icon;
    return result;
  }

  @NotNull
  public LookupElementBuilder bold() {
    return withBoldness(true);
  }

  @NotNull
  public LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder result = copy();
    result.myBold = bold;
    return result;
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @NotNull
  @Override
  public Object getObject() {
    return myObject;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }

  @Nullable
  public String getTailText() {
    return myTailText;
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setItemTextBold(myBold);
    presentation.setTailText(myTailText, myTailGrayed);
    presentation.setTypeText(myTypeText);
    presentation.setIcon(myIcon);
  }
}
