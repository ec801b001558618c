/*
 * Wire protobuf message that stores GlidePlugin's state: the three marked-class sets, the
 * generated module name and the annotation metadata, each under a fixed tag from 1 to 5.
 * GlidePlugin.toWire fills a Builder, and build rejects any missing field. ADAPTER writes the
 * message and reads it back into a Builder. Fields with any other tag are kept as unknown fields,
 * so decoding and then encoding again does not lose them.
 */
package com.zt.jrebel.android.java.incremental.plugins.glide;

import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;
import com.zt.jrebel.java.incremental.plugins.MarkedClassData;
import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class GlidePluginData extends Message<GlidePluginData, GlidePluginData.Builder> {
  /**
   * The single adapter shared by encode(), GlidePlugin.deserialize and the base Message.
   */
  public static final ProtoAdapter<GlidePluginData> ADAPTER = new ProtoAdapter_GlidePluginData();

  private static final long serialVersionUID = 0L;

  /**
   * The Builder does not apply this default; its glideModuleName starts null, so a message without
   * the field still fails build.
   */
  public static final String DEFAULT_GLIDEMODULENAME = "";

  /**
   * Tag numbers identify fields in stored bytes; renumbering one makes stored data decode into the
   * wrong field or into unknown fields.
   */
  @WireField(
      tag = 1,
      label = WireField.Label.REQUIRED,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER"
  )
  public final MarkedClassData markedClasses;

  @WireField(
      tag = 2,
      label = WireField.Label.REQUIRED,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER"
  )
  public final MarkedClassData extensionMarker;

  @WireField(
      tag = 3,
      label = WireField.Label.REQUIRED,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER"
  )
  public final MarkedClassData libraryModuleMarker;

  @WireField(
      tag = 4,
      label = WireField.Label.REQUIRED,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String glideModuleName;

  @WireField(
      tag = 5,
      label = WireField.Label.REQUIRED,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER"
  )
  public final AnnotationMetaDataGroupsData metadata;

  /**
   * Convenience form for a message with no unknown fields.
   */
  public GlidePluginData(MarkedClassData markedClasses, MarkedClassData extensionMarker,
      MarkedClassData libraryModuleMarker, String glideModuleName,
      AnnotationMetaDataGroupsData metadata) {
    this(markedClasses, extensionMarker, libraryModuleMarker, glideModuleName, metadata, ByteString.EMPTY);
  }

  /**
   * No null checks here; only Builder.build enforces the required fields.
   */
  public GlidePluginData(MarkedClassData markedClasses, MarkedClassData extensionMarker,
      MarkedClassData libraryModuleMarker, String glideModuleName,
      AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.markedClasses = markedClasses;
    this.extensionMarker = extensionMarker;
    this.libraryModuleMarker = libraryModuleMarker;
    this.glideModuleName = glideModuleName;
    this.metadata = metadata;
  }

  /**
   * Copies every field, unknown fields included, so newBuilder().build() yields an equal message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markedClasses = markedClasses;
    builder.extensionMarker = extensionMarker;
    builder.libraryModuleMarker = libraryModuleMarker;
    builder.glideModuleName = glideModuleName;
    builder.metadata = metadata;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GlidePluginData)) return false;
    GlidePluginData o = (GlidePluginData) other;
    // Unknown fields take part in equality, so two messages that differ only in unrecognised tags
    // are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markedClasses, o.markedClasses)
        && Internal.equals(extensionMarker, o.extensionMarker)
        && Internal.equals(libraryModuleMarker, o.libraryModuleMarker)
        && Internal.equals(glideModuleName, o.glideModuleName)
        && Internal.equals(metadata, o.metadata);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means "not yet computed". A hash
    // that really works out to 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field, so the
      // field order shapes the result.
      result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
      result = result * 37 + (extensionMarker != null ? extensionMarker.hashCode() : 0);
      result = result * 37 + (libraryModuleMarker != null ? libraryModuleMarker.hashCode() : 0);
      result = result * 37 + (glideModuleName != null ? glideModuleName.hashCode() : 0);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
    if (extensionMarker != null) builder.append(", extensionMarker=").append(extensionMarker);
    if (libraryModuleMarker != null) builder.append(", libraryModuleMarker=").append(libraryModuleMarker);
    if (glideModuleName != null) builder.append(", glideModuleName=").append(glideModuleName);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    // Each present field adds ", name=value", and replacing the first two characters turns the
    // leading ", " into the header. With every field null the builder is empty, and the result is
    // GlidePluginData{}.
    return builder.replace(0, 2, "GlidePluginData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GlidePluginData, Builder> {
    public MarkedClassData markedClasses;

    public MarkedClassData extensionMarker;

    public MarkedClassData libraryModuleMarker;

    public String glideModuleName;

    public AnnotationMetaDataGroupsData metadata;

    public Builder() {
    }

    public Builder markedClasses(MarkedClassData markedClasses) {
      this.markedClasses = markedClasses;
      return this;
    }

    public Builder extensionMarker(MarkedClassData extensionMarker) {
      this.extensionMarker = extensionMarker;
      return this;
    }

    public Builder libraryModuleMarker(MarkedClassData libraryModuleMarker) {
      this.libraryModuleMarker = libraryModuleMarker;
      return this;
    }

    public Builder glideModuleName(String glideModuleName) {
      this.glideModuleName = glideModuleName;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    @Override
    public GlidePluginData build() {
      // Every field is required; the exception names each one that is still null.
      if (markedClasses == null
          || extensionMarker == null
          || libraryModuleMarker == null
          || glideModuleName == null
          || metadata == null) {
        throw Internal.missingRequiredFields(markedClasses, "markedClasses",
            extensionMarker, "extensionMarker",
            libraryModuleMarker, "libraryModuleMarker",
            glideModuleName, "glideModuleName",
            metadata, "metadata");
      }
      return new GlidePluginData(markedClasses, extensionMarker, libraryModuleMarker, glideModuleName, metadata, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GlidePluginData extends ProtoAdapter<GlidePluginData> {
    ProtoAdapter_GlidePluginData() {
      // LENGTH_DELIMITED because the message is nested as a length-prefixed value when embedded.
      super(FieldEncoding.LENGTH_DELIMITED, GlidePluginData.class);
    }

    @Override
    public int encodedSize(GlidePluginData value) {
      // Must agree byte for byte with encode: the sum of each tagged field plus the raw
      // unknown-field bytes.
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.extensionMarker)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.libraryModuleMarker)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.glideModuleName)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(5, value.metadata)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GlidePluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.extensionMarker);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.libraryModuleMarker);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.glideModuleName);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 5, value.metadata);
      // Unknown fields are written as raw bytes after the five known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GlidePluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. Tags may come in any order, and a repeated
      // tag overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
          case 2: builder.extensionMarker(MarkedClassData.ADAPTER.decode(reader)); break;
          case 3: builder.libraryModuleMarker(MarkedClassData.ADAPTER.decode(reader)); break;
          case 4: builder.glideModuleName(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read using its wire encoding and kept on the Builder, so
            // encoding the message again writes it back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Required fields are checked here, so stored bytes missing any of tags 1 to 5 make decode
      // throw; GlidePlugin.deserialize then fails with that exception.
      return builder.build();
    }

    @Override
    public GlidePluginData redact(GlidePluginData value) {
      // The nested messages are redacted through their own adapters, the module name is kept, and
      // all unknown fields are dropped.
      Builder builder = value.newBuilder();
      if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
      if (builder.extensionMarker != null) builder.extensionMarker = MarkedClassData.ADAPTER.redact(builder.extensionMarker);
      if (builder.libraryModuleMarker != null) builder.libraryModuleMarker = MarkedClassData.ADAPTER.redact(builder.libraryModuleMarker);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
