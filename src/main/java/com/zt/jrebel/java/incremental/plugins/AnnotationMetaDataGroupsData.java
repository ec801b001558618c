/*
 * Holds a list of strings as a protobuf message with one repeated string field, tag 1, and carries
 * unrecognized fields along so they survive a decode and re-encode. The adapter writes each group
 * as a tagged length-delimited string followed by the unknown bytes. It decodes by reading tags
 * until the message ends, adding tag 1 values in order and keeping any other tag as an unknown
 * field. The Builder is the mutable form that decode and newBuilder work on, and build turns it
 * back into an immutable message.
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
 * Wire protobuf message. A plugin's annotation metadata, a group per class: its name on the first
 * line and the annotations it carries on the lines after. Tag 1 defines the stored format.
 */
public final class AnnotationMetaDataGroupsData extends Message<AnnotationMetaDataGroupsData, AnnotationMetaDataGroupsData.Builder> {
  /**
   * The one shared adapter, used for encoding and decoding and handed to the Message base class.
   */
  public static final ProtoAdapter<AnnotationMetaDataGroupsData> ADAPTER = new ProtoAdapter_AnnotationMetaDataGroupsData();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> groups;

  public AnnotationMetaDataGroupsData(List<String> groups) {
    this(groups, ByteString.EMPTY);
  }

  public AnnotationMetaDataGroupsData(List<String> groups, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The message keeps its own immutable copy, so later changes to the caller's list do not reach
    // it.
    this.groups = Internal.immutableCopyOf("groups", groups);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy, so editing it leaves this message unchanged.
    builder.groups = Internal.copyOf("groups", groups);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AnnotationMetaDataGroupsData)) return false;
    AnnotationMetaDataGroupsData o = (AnnotationMetaDataGroupsData) other;
    // Two messages are equal only when both their groups and their unknown fields match.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(groups, o.groups);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the base class's hashCode field, where 0 means not yet computed, so a
    // message whose hash comes out as 0 is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + groups.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    return "AnnotationMetaDataGroupsData{groups=" + groups + "}";
  }

  public static final class Builder extends Message.Builder<AnnotationMetaDataGroupsData, Builder> {
    public List<String> groups;

    public Builder() {
      groups = Internal.newMutableList();
    }

    public Builder groups(List<String> groups) {
      // Null elements are rejected here; the list is held as given and copied only when build
      // creates the message.
      Internal.checkElementsNotNull(groups);
      this.groups = groups;
      return this;
    }

    @Override
    public AnnotationMetaDataGroupsData build() {
      return new AnnotationMetaDataGroupsData(groups, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_AnnotationMetaDataGroupsData extends ProtoAdapter<AnnotationMetaDataGroupsData> {
    ProtoAdapter_AnnotationMetaDataGroupsData() {
      super(FieldEncoding.LENGTH_DELIMITED, AnnotationMetaDataGroupsData.class);
    }

    @Override
    public int encodedSize(AnnotationMetaDataGroupsData value) {
      // The size is the tagged size of every string plus the raw unknown bytes, which matches
      // exactly what encode writes.
      return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.groups)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, AnnotationMetaDataGroupsData value) throws IOException {
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.groups);
      // Unknown fields follow tag 1 as bytes that are already encoded.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AnnotationMetaDataGroupsData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of tag 1 adds one group, so the order on the wire is kept.
          case 1: builder.groups.add(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any other tag is decoded by its wire encoding and kept as an unknown field rather
            // than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public AnnotationMetaDataGroupsData redact(AnnotationMetaDataGroupsData value) {
      Builder builder = value.newBuilder();
      // Redaction only strips the unknown fields, and the groups stay as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
