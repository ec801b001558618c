package com.zt.jra.gradle;

import com.talnolio.jrebel.android.util.json.Timing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.gradle.api.Task;
import org.gradle.api.execution.TaskExecutionListener;
import org.gradle.api.tasks.TaskState;

/**
 * Times each task of the build, and the build as a whole from the moment this listener was made.
 * A task is reported when it did work.
 */
public class JRebelTimingsListener implements TaskExecutionListener {
  private final long buildStart = System.currentTimeMillis();
  private final Map<Task, Long> starts = new ConcurrentHashMap<>();
  private final List<Timing> timings = new ArrayList<>();

  @Override
  public void beforeExecute(Task task) {
    starts.put(task, System.currentTimeMillis());
  }

  @Override
  public void afterExecute(Task task, TaskState state) {
    Long start = starts.remove(task);
    if (start == null) {
      return;
    }
    Timing timing = Timing.builder()
        .project(task.getProject().getPath())
        .name(task.getName())
        .type("Task")
        .start(start)
        .finish(System.currentTimeMillis())
        .report(state.getDidWork())
        .build();
    synchronized (timings) {
      timings.add(timing);
    }
  }

  /**
   * The finished tasks in the order they finished, then the total up to now.
   */
  public List<Timing> getTimings() {
    List<Timing> ret;
    synchronized (timings) {
      ret = new ArrayList<>(timings);
    }
    ret.add(Timing.builder()
        .type(Timing.TOTAL)
        .start(buildStart)
        .finish(System.currentTimeMillis())
        .report(true)
        .build());
    return ret;
  }
}
