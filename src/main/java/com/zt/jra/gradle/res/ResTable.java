/*
 * Walks the table's top-level chunks, using each chunk's 32-bit size at +4 to reach the next, and
 * passes every package chunk to readPackage. Inside a package, each type chunk maps an entry index
 * to an entry whose key index names it in the key pool. Its type id names it in the type pool, and
 * its ID is package << 24 | type << 16 | index. All packages share one map keyed by type and name,
 * so a later configuration overwrites an earlier one.
 */
package com.zt.jra.gradle.res;

import com.zt.jra.gradle.pinning.IdDescriptor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a binary resource table (resources.arsc): the resource ID of every entry of every
 * package, by type and name.
 */
public class ResTable {
  private static final int RES_STRING_POOL_TYPE = 0x0001;
  private static final int RES_TABLE_TYPE = 0x0002;
  private static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
  private static final int RES_TABLE_TYPE_TYPE = 0x0201;
  private static final int UTF8_FLAG = 1 << 8;
  /**
   * This offset marks an index that the configuration has no value for; as an int it equals -1.
   */
  private static final int NO_ENTRY = 0xffffffff;

  private final Map<IdDescriptor, Integer> symbols = new HashMap<>();

  public ResTable(byte[] table) {
    ByteBuffer buf = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
    if (buf.getShort(0) != RES_TABLE_TYPE) {
      throw new IllegalArgumentException("Not a resource table");
    }
    // The header size is where the first child chunk starts: a 12-byte table header puts the
    // global string pool at offset 12.
    int offset = buf.getShort(2) & 0xffff;
    while (offset < table.length) {
      int type = buf.getShort(offset) & 0xffff;
      if (type == RES_TABLE_PACKAGE_TYPE) {
        readPackage(buf, offset);
      }
      offset += buf.getInt(offset + 4);
    }
  }

  public Map<IdDescriptor, Integer> getAllSymbols() {
    return symbols;
  }

  /**
   * A package: its id, its type and key string pools, then a chunk per type spec and type.
   */
  private void readPackage(ByteBuffer buf, int start) {
    int headerSize = buf.getShort(start + 2) & 0xffff;
    int size = buf.getInt(start + 4);
    int packageId = buf.getInt(start + 8);
    // The package header holds the id at +8 and a 128-character UTF-16 name (256 bytes) at +12, so
    // the typeStrings offset sits at +268, counted from the chunk start.
    String[] typeNames = readStringPool(buf, start + buf.getInt(start + 8 + 4 + 256));
    // The keyStrings offset follows lastPublicType, 8 bytes later at +276.
    String[] keys = readStringPool(buf, start + buf.getInt(start + 8 + 4 + 256 + 8));
    // Children start after the package header; type spec chunks are passed over because only type
    // chunks carry entries.
    for (int offset = start + headerSize; offset < start + size; offset += buf.getInt(offset + 4)) {
      if ((buf.getShort(offset) & 0xffff) == RES_TABLE_TYPE_TYPE) {
        readType(buf, offset, packageId, typeNames, keys);
      }
    }
  }

  /**
   * One configuration of a type: an offset per entry index, and at each entry its key.
   */
  private void readType(ByteBuffer buf, int start, int packageId, String[] typeNames, String[] keys) {
    int headerSize = buf.getShort(start + 2) & 0xffff;
    // The type id is one byte at +8; the entry offset array begins right after the header.
    int typeId = buf.get(start + 8) & 0xff;
    int entryCount = buf.getInt(start + 12);
    int entriesStart = start + buf.getInt(start + 16);
    for (int i = 0; i < entryCount; i++) {
      // Entry offsets are relative to entriesStart.
      int entryOffset = buf.getInt(start + headerSize + 4 * i);
      if (entryOffset == NO_ENTRY) {
        continue;
      }
      // The key index sits 4 bytes into the entry, after its 16-bit size and flags.
      int key = buf.getInt(entriesStart + entryOffset + 4);
      // For example, package 0x7f, type 3 and index 5 give 0x7f030005.
      int id = packageId << 24 | typeId << 16 | i;
      // Type ids count from 1, so type 3 is named by typeNames[2].
      symbols.put(new IdDescriptor(typeNames[typeId - 1], keys[key]), id);
    }
  }

  private static String[] readStringPool(ByteBuffer buf, int start) {
    if ((buf.getShort(start) & 0xffff) != RES_STRING_POOL_TYPE) {
      throw new IllegalArgumentException("No string pool at " + start);
    }
    int count = buf.getInt(start + 8);
    // Bit 8 of the flags at +16 selects UTF-8 strings instead of UTF-16.
    boolean utf8 = (buf.getInt(start + 16) & UTF8_FLAG) != 0;
    int stringsStart = start + buf.getInt(start + 20);
    int headerSize = buf.getShort(start + 2) & 0xffff;
    String[] ret = new String[count];
    for (int i = 0; i < count; i++) {
      // Each string offset is relative to stringsStart.
      int at = stringsStart + buf.getInt(start + headerSize + 4 * i);
      ret[i] = utf8 ? readUtf8(buf, at) : readUtf16(buf, at);
    }
    return ret;
  }

  /** Its length in characters, then in bytes, each in one byte or two, then the bytes. */
  private static String readUtf8(ByteBuffer buf, int at) {
    at += (buf.get(at) & 0x80) != 0 ? 2 : 1;
    int length = buf.get(at) & 0xff;
    if ((length & 0x80) != 0) {
      // For example, bytes 0x81 0x02 give (1 << 8) | 2 = 258 bytes.
      length = (length & 0x7f) << 8 | buf.get(at + 1) & 0xff;
      at += 2;
    } else {
      at += 1;
    }
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = buf.get(at + i);
    }
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /** Its length in one char or two, then the chars. */
  private static String readUtf16(ByteBuffer buf, int at) {
    int length = buf.getShort(at) & 0xffff;
    if ((length & 0x8000) != 0) {
      // For example, 0x8001 followed by 0x0000 gives (1 << 16) | 0 = 65536 chars.
      length = (length & 0x7fff) << 16 | buf.getShort(at + 2) & 0xffff;
      at += 4;
    } else {
      at += 2;
    }
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      // Chars are read in the buffer's little-endian order.
      chars[i] = buf.getChar(at + 2 * i);
    }
    return new String(chars);
  }
}
