package com.zt.jra.gradle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.gradle.api.Action;
import org.gradle.api.Describable;
import org.gradle.api.Task;
import org.gradle.api.tasks.compile.JavaCompile;

/**
 * Helpers for Gradle tasks.
 */
public class Tasks {

  /**
   * The tasks the given task depends on, however the dependencies were declared.
   */
  public static Set<? extends Task> allDeps(Task task) {
    return task.getTaskDependencies().getDependencies(task);
  }

  /**
   * Returns javac's task actions in their order, with its own compile action replaced by the given
   * one. Actions that others added before or after it are kept.
   */
  public static List<Action<? super Task>> swapMainAction(JavaCompile javac, Action<? super Task> action) {
    List<Action<? super Task>> actions = new ArrayList<>();
    for (Action<? super Task> existing : javac.getActions()) {
      boolean compile = existing instanceof Describable
          && ((Describable) existing).getDisplayName().equals("Execute compile");
      actions.add(compile ? action : existing);
    }
    return actions;
  }
}
