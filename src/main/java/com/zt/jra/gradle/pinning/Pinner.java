package com.zt.jra.gradle.pinning;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pinner {

  /** A line of the symbol file, such as "com.example.app:string/app_name = 0x7f030000". */
  private static final Pattern SYMBOL = Pattern.compile("^(?:[^:]*:)?([^/\\s]+)/(\\S+)\\s*=\\s*0x([0-9a-fA-F]{1,8})\\s*$");

  /**
   * Reads the resource name-to-ID list that the link writes beside the resource package.
   */
  public static Map<IdDescriptor, Integer> readSyms(File file) throws IOException {
    Map<IdDescriptor, Integer> ret = new HashMap<>();
    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
      Matcher m = SYMBOL.matcher(line.trim());
      if (m.matches()) {
        ret.put(new IdDescriptor(m.group(1), m.group(2)), (int) Long.parseLong(m.group(3), 16));
      }
    }
    return ret;
  }

  /**
   * Pins every resource of the previous build to its ID, in ID order. Those found again keep
   * their definitions, but implicit ids need one; those that are gone get one, so that their IDs
   * stay taken.
   */
  public static List<PinnedId> getPinnings(Map<IdDescriptor, Integer> previousIds, Set<IdDescriptor> foundResources) {
    Map<IdDescriptor, IdDescriptor> found = new HashMap<>();
    foundResources.forEach(resource -> found.put(resource, resource));
    List<PinnedId> ret = new ArrayList<>();
    for (Map.Entry<IdDescriptor, Integer> previous : previousIds.entrySet()) {
      IdDescriptor now = found.get(previous.getKey());
      IdDescriptor key = now != null ? now : previous.getKey();
      ret.add(new PinnedId(key, previous.getValue(), now == null || now.implicit));
    }
    ret.sort(Comparator.comparingLong(pinning -> pinning.value() & 0xffffffffL));
    return ret;
  }
}
