/*
 * Checks how fromProcClasses sorts processor class names into AnnotationProcessorType values,
 * adding the names it does not recognise to the list it is given. The Dagger adapter processor
 * yields both DAGGER1 and INJECT, and __gen.Foo yields KAPT. __gen.a.Foo, one package deeper,
 * counts as unknown.
 */
package com.zt.jrebel.android.java.incremental;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AnnotationProcessorTypeTest {

  @Test
  public void classifiesKnownKaptAndUnknownProcessors() {
    List<String> unknown = new ArrayList<>();
    Set<AnnotationProcessorType> types = AnnotationProcessorType.fromProcClasses(Arrays.asList(
        "dagger.internal.codegen.InjectAdapterProcessor", "__gen.Foo", "__gen.a.Foo", "com.example.Unknown"), unknown);

    assertEquals(EnumSet.of(AnnotationProcessorType.DAGGER1, AnnotationProcessorType.INJECT, AnnotationProcessorType.KAPT), types);
    assertEquals(Arrays.asList("__gen.a.Foo", "com.example.Unknown"), unknown);
    assertEquals(Collections.emptySet(), AnnotationProcessorType.fromProcClasses(Collections.emptyList(), unknown));
  }
}
