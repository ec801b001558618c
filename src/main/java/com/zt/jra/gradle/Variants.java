package com.zt.jra.gradle;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for the Android plugin's variant objects.
 */
public class Variants {

  /**
   * The plugin's internal data behind a public variant object, read through the protected
   * getVariantData() of its implementation class.
   */
  public static BaseVariantData<?> data(BaseVariant variant) {
    for (Class<?> c = variant.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod("getVariantData");
        m.setAccessible(true);
        return (BaseVariantData<?>) m.invoke(variant);
      } catch (NoSuchMethodException e) {
        // declared further up
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalStateException("No variant data in " + variant.getClass());
  }

  /**
   * For example prefix "dataBindingProcessLayouts", variant "freeDebug" and suffix "" give
   * "dataBindingProcessLayoutsFreeDebug".
   */
  public static String taskName(String prefix, BaseVariant variant, String suffix) {
    return prefix + StringUtils.capitalize(variant.getName()) + suffix;
  }
}
