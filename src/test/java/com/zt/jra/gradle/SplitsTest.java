/*
 * Checks Splits.selectOutput on four outputs described only by their filter lists. The device's
 * density and ABIs are given as project extra properties. FILTERS is the identity, so each output
 * is its own filter list, and assertSame checks which list object was picked.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertSame;

import com.android.build.FilterData;
import com.talnolio.jrebel.android.gradle.GradleArgs;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Test;

public class SplitsTest {
  /**
   * Identity mapping: each output already is its list of filters.
   */
  private static final Function<List<FilterData>, Collection<FilterData>> FILTERS = filters -> filters;

  private final List<FilterData> universal = Collections.emptyList();
  private final List<FilterData> xhdpiArm = Arrays.asList(filter("DENSITY", "xhdpi"), filter("ABI", "armeabi-v7a"));
  private final List<FilterData> xhdpiX86 = Arrays.asList(filter("DENSITY", "xhdpi"), filter("ABI", "x86"));
  private final List<FilterData> mdpiX86 = Arrays.asList(filter("DENSITY", "mdpi"), filter("ABI", "x86"));
  /**
   * universal has no filters and is the fallback. xhdpiArm is listed before xhdpiX86 on purpose.
   */
  private final List<List<FilterData>> outputs = Arrays.asList(universal, mdpiX86, xhdpiArm, xhdpiX86);

  @Test
  public void picksTheSplitThatFitsTheDevice() {
    // Both xhdpi outputs fit the density, and x86 comes first in the device's ABI list. So
    // xhdpiX86 wins even though xhdpiArm comes earlier among the outputs.
    Project project = project("xhdpi", "x86,armeabi-v7a");
    assertSame(xhdpiX86, Splits.selectOutput(outputs, project, FILTERS));
  }

  @Test
  public void fallsBackToTheOutputWithoutFilters() {
    // No output has hdpi, so the one without filters is chosen. A project with no device
    // properties falls back the same way.
    assertSame(universal, Splits.selectOutput(outputs, project("hdpi", "x86"), FILTERS));
    assertSame(universal, Splits.selectOutput(outputs, ProjectBuilder.builder().build(), FILTERS));
  }

  @Test
  public void aSingleOutputIsAlwaysTaken() {
    // With one output there is no choice, even though neither its density nor its ABI matches the
    // device.
    assertSame(mdpiX86, Splits.selectOutput(Collections.singletonList(mdpiX86), project("xhdpi", "arm64-v8a"), FILTERS));
  }

  private static Project project(String density, String abis) {
    Project project = ProjectBuilder.builder().build();
    project.getExtensions().getExtraProperties().set(GradleArgs.DEVICE_DENSITY, density);
    project.getExtensions().getExtraProperties().set(GradleArgs.DEVICE_ABIS, abis);
    return project;
  }

  private static FilterData filter(String type, String identifier) {
    // Only the type and identifier are given, because they are all these tests need.
    return new FilterData() {
      @Override
      public String getIdentifier() {
        return identifier;
      }

      @Override
      public String getFilterType() {
        return type;
      }
    };
  }
}
