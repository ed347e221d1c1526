/*
 * Turns modifier lists into stubs holding two int masks, one for keyword modifiers and one for
 * annotations. createStub builds both masks from the element, serialize writes them as
 * variable-length ints, deserialize reads them back in the same order, and createPsi rebuilds the
 * element from the stub. Modifier lists are not indexed.
 */
package com.norvadex.apex.stubs.types;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.stubs.ApexAnnotationFlags;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.apex.stubs.impl.ApexModifierListStub;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.impl.ApexModifierListImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub element type for modifier lists: modifiers and annotations are stored as two masks (see
 * ApexModifierFlags and ApexAnnotationFlags).
 */
public class ApexModifierListElementType extends ApexStubElementType<ApexModifierListStub, ApexModifierList> {

  public ApexModifierListElementType() {
    super("MODIFIER_LIST");
  }

  @Override
  public ApexModifierList createPsi(@NotNull ApexModifierListStub stub) {
    return new ApexModifierListImpl(stub, this);
  }

  @Override
  public ApexModifierListStub createStub(@NotNull ApexModifierList psi, StubElement parentStub) {
    // A bit is set only for modifiers the element reports; its position is the modifier's index in
    // ApexPsiModifier.MODIFIERS, the same array ApexModifierFlags decodes masks with.
    int modifiersMask = 0;
    for (String modifier : ApexPsiModifier.MODIFIERS) {
      if (psi.hasModifier(modifier)) {
        modifiersMask |= ApexModifierFlags.getFlagByName(modifier);
      }
    }
    // Annotations that ApexAnnotationFlags does not know add no bit, so they are absent from the
    // stub.
    int annotationsMask = ApexAnnotationFlags.getMaskByNames(psi.getExistentAnnotations());
    return new ApexModifierListStub(parentStub, this, modifiersMask, annotationsMask);
  }

  @Override
  public void serialize(@NotNull ApexModifierListStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Modifiers first, annotations second; deserialize must keep this order, or the two masks are
    // swapped.
    dataStream.writeVarInt(stub.getModifiersMask());
    dataStream.writeVarInt(stub.getAnnotationsMask());
  }

  @NotNull
  @Override
  public ApexModifierListStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    int modifiersMask = dataStream.readVarInt();
    int annotationsMask = dataStream.readVarInt();
    return new ApexModifierListStub(parentStub, this, modifiersMask, annotationsMask);
  }

  @Override
  public void indexStub(@NotNull ApexModifierListStub stub, @NotNull IndexSink sink) {
    // modifier lists are not indexed
  }
}
