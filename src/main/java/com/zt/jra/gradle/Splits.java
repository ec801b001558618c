package com.zt.jra.gradle;

import com.android.build.FilterData;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.compat.VariantCompat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.gradle.api.Project;

/**
 * Picks the one output of a variant that is built for the device: the split that the split name
 * setting names, else the split whose density and ABI filters fit the device settings, else the
 * output without filters.
 */
public class Splits {

  public static BaseVariantOutput selectOutput(Project project, BaseVariant variant, VariantCompat variants) {
    // Before 3.0 the filters are those of the output's main file
    return selectOutput(variants.outputs(variant), project, output -> output.getMainOutputFile().getFilters());
  }

  /**
   * A split's name is its filter identifiers joined with '-', such as "xhdpi-x86". The device's
   * density is a density name such as "xhdpi", and its ABIs a comma-separated list, the preferred
   * first. Among the splits that fit, the one with the most filters wins, then the one whose ABI
   * comes first.
   */
  public static <T> T selectOutput(Collection<T> outputs, Project project, Function<T, Collection<FilterData>> filters) {
    if (outputs.size() == 1) {
      return outputs.iterator().next();
    }
    Optional<String> splitName = Util.getProp(project, GradleArgs.SPLIT_NAME);
    if (splitName.isPresent()) {
      for (T output : outputs) {
        if (name(filters.apply(output)).equals(splitName.get())) {
          return output;
        }
      }
    }
    Optional<String> density = Util.getProp(project, GradleArgs.DEVICE_DENSITY);
    List<String> abis = Util.getProp(project, GradleArgs.DEVICE_ABIS)
        .map(value -> Arrays.asList(value.split(",")))
        .orElse(Collections.emptyList());
    Comparator<T> bestFirst = Comparator.<T>comparingInt(output -> -filters.apply(output).size())
        .thenComparingInt(output -> abiRank(filters.apply(output), abis));
    Optional<T> fitting = outputs.stream()
        .filter(output -> !filters.apply(output).isEmpty() && fits(filters.apply(output), density, abis))
        .min(bestFirst);
    if (fitting.isPresent()) {
      return fitting.get();
    }
    return outputs.stream()
        .filter(output -> filters.apply(output).isEmpty())
        .findFirst()
        .orElse(outputs.iterator().next());
  }

  private static String name(Collection<FilterData> filters) {
    return filters.stream().map(FilterData::getIdentifier).collect(Collectors.joining("-"));
  }

  private static boolean fits(Collection<FilterData> filters, Optional<String> density, List<String> abis) {
    for (FilterData filter : filters) {
      boolean fits;
      switch (filter.getFilterType()) {
        case "DENSITY":
          fits = density.map(filter.getIdentifier()::equals).orElse(false);
          break;
        case "ABI":
          fits = abis.contains(filter.getIdentifier());
          break;
        default:
          fits = false;
      }
      if (!fits) {
        return false;
      }
    }
    return true;
  }

  private static int abiRank(Collection<FilterData> filters, List<String> abis) {
    for (FilterData filter : filters) {
      if (filter.getFilterType().equals("ABI")) {
        return abis.indexOf(filter.getIdentifier());
      }
    }
    return abis.size();
  }
}
