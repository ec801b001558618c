/*
 * Keeps a list of class names as a Wire protobuf message and converts it to and from bytes through
 * ADAPTER. The constructor stores an immutable copy of the list. newBuilder hands out a mutable
 * copy plus the unknown fields, and build() turns that back into a new message. Decoding fills a
 * Builder tag by tag and keeps every tag other than 1 as an unknown field. Encoding writes those
 * unknown fields after the names, so bytes from a newer writer survive a decode and re-encode.
 */
package com.zt.jrebel.java.incremental.plugins;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * Wire protobuf message. The classes a plugin has marked, as its last successful compile left them.
 * Tag 1 defines the stored format.
 */
public final class MarkedClassData extends Message<MarkedClassData, MarkedClassData.Builder> {
  /**
   * Declared first among the statics because every constructor passes it to super, which ties each
   * instance to this adapter for encoding.
   */
  public static final ProtoAdapter<MarkedClassData> ADAPTER = new ProtoAdapter_MarkedClassData();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> marked;

  public MarkedClassData(List<String> marked) {
    this(marked, ByteString.EMPTY);
  }

  public MarkedClassData(List<String> marked, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The list is copied into an immutable one, so later changes to the caller's list never show
    // through this message.
    this.marked = Internal.immutableCopyOf("marked", marked);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Hands the builder a mutable copy, so adding names to the builder leaves this message
    // unchanged.
    builder.marked = Internal.copyOf("marked", marked);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MarkedClassData)) return false;
    MarkedClassData o = (MarkedClassData) other;
    // Unknown fields count, so two messages with the same names but different unrecognised bytes
    // are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(marked, o.marked);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed. The value is
    // unknownFields hash × 37 + list hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + marked.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    return "MarkedClassData{marked=" + marked + "}";
  }

  public static final class Builder extends Message.Builder<MarkedClassData, Builder> {
    public List<String> marked;

    public Builder() {
      marked = Internal.newMutableList();
    }

    public Builder marked(List<String> marked) {
      // Null elements are rejected here. The list itself is kept without copying until build()
      // copies it, so caller changes made before build() are included.
      Internal.checkElementsNotNull(marked);
      this.marked = marked;
      return this;
    }

    @Override
    public MarkedClassData build() {
      return new MarkedClassData(marked, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MarkedClassData extends ProtoAdapter<MarkedClassData> {
    ProtoAdapter_MarkedClassData() {
      super(FieldEncoding.LENGTH_DELIMITED, MarkedClassData.class);
    }

    @Override
    public int encodedSize(MarkedClassData value) {
      // Each name costs one tag byte, a length varint and its UTF-8 bytes. For example, ["a"]
      // takes 1 + 1 + 1 = 3 bytes, plus the size of any unknown fields.
      return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.marked)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MarkedClassData value) throws IOException {
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.marked);
      // Unknown fields go after the tag 1 entries, matching how decode collected them, so a round
      // trip keeps them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MarkedClassData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message region opened by beginMessage is used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag 1 occurrence appends one name, so the names keep their encoded order and
          // duplicates are kept.
          case 1: builder.marked.add(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is read with whatever wire encoding it arrived in and kept raw
            // rather than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token from beginMessage must be passed back to close this nested region.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MarkedClassData redact(MarkedClassData value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped: the names are not marked redacted, so they stay.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
