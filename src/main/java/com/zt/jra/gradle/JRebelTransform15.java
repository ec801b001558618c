package com.zt.jra.gradle;

import com.android.build.api.transform.Context;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.internal.pipeline.TransformManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A transform that consumes nothing and references every class stream of the project, its
 * sub-projects and its libraries. It changes no output; its task's input streams are the
 * variant's classpath, which TransformCompat15 reads.
 */
public class JRebelTransform15 extends Transform {

  @Override
  public String getName() {
    return "jrebel";
  }

  @Override
  public Set<QualifiedContent.ContentType> getInputTypes() {
    return TransformManager.CONTENT_CLASS;
  }

  @Override
  public Set<? super QualifiedContent.Scope> getScopes() {
    return Collections.emptySet();
  }

  @Override
  public Set<? super QualifiedContent.Scope> getReferencedScopes() {
    return TransformManager.SCOPE_FULL_PROJECT;
  }

  @Override
  public boolean isIncremental() {
    return true;
  }

  /**
   * Abstract in 1.5; later versions call it from transform(TransformInvocation).
   */
  @Override
  public void transform(Context context, Collection<TransformInput> inputs, Collection<TransformInput> referencedInputs,
                        TransformOutputProvider outputProvider, boolean isIncremental) {
  }
}
