/*
 * Checks FileLocks.performNativeLocked in three cases. Two threads on one lock file must run their
 * bodies without overlapping, whether the lock path sits in a folder or is a bare relative name. A
 * caller that cannot get a held lock within its timeout must get a TimeoutException.
 */
package com.talnolio.jrebel.android.io.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLocksTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void threadsOnOneLockFileRunOneAfterTheOther() throws Exception {
    // The locks folder does not exist beforehand, so the four events expected below require the
    // call to cope with a missing parent folder.
    assertOneAfterTheOther(new File(tmp.getRoot(), "locks/a.lock"));
  }

  @Test
  public void bareLockFileNameLocksInTheWorkingDirectory() throws Exception {
    // A relative name resolves against the working directory. The nanoTime suffix keeps reruns
    // from sharing a file, and the finally block removes it.
    File lockFile = new File("FileLocksTest-" + System.nanoTime() + ".lock");
    try {
      assertOneAfterTheOther(lockFile);
    } finally {
      lockFile.delete();
    }
  }

  private static void assertOneAfterTheOther(File lockFile) throws Exception {
    // Synchronized because both worker threads append to it concurrently.
    List<String> events = Collections.synchronizedList(new ArrayList<>());
    List<Thread> threads = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      String name = "t" + i;
      threads.add(new Thread(() -> {
        try {
          FileLocks.performNativeLocked(lockFile, () -> {
            events.add(name + " in");
            Thread.sleep(300);
            events.add(name + " out");
            return null;
          }, 10, TimeUnit.SECONDS);
        } catch (Exception e) {
          // A failure adds one event instead of the in and out pair, so any failure makes the size
          // check below fail.
          events.add(name + " " + e);
        }
      }));
    }
    threads.forEach(Thread::start);
    for (Thread t : threads) {
      t.join();
    }
    // Four events means both threads entered and left the locked body.
    assertEquals(4, events.size());
    String first = events.get(0).split(" ")[0];
    // Whichever thread won, its out must come straight after its in. For example, t1 in, t1 out,
    // t0 in, t0 out passes, while t0 in, t1 in fails.
    assertEquals(first + " out", events.get(1));
  }

  @Test
  public void lockHeldPastTheTimeoutGivesTimeoutException() throws Exception {
    File lockFile = new File(tmp.getRoot(), "b.lock");
    // held tells the test the holder owns the lock, and release lets the holder give it up.
    CountDownLatch held = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    Thread holder = new Thread(() -> {
      try {
        FileLocks.performNativeLocked(lockFile, () -> {
          held.countDown();
          // Keeps the lock for up to 10 s, until the test counts release down.
          return release.await(10, TimeUnit.SECONDS);
        }, 10, TimeUnit.SECONDS);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    holder.start();
    held.await();
    try {
      // Only 300 ms are allowed against a lock held for up to 10 s, so the wait must end in
      // TimeoutException.
      FileLocks.performNativeLocked(lockFile, () -> "ran", 300, TimeUnit.MILLISECONDS);
      fail("expected a timeout");
    } catch (TimeoutException expected) {
    } finally {
      // Released in finally so the holder thread ends and join returns even when the timeout
      // assertion fails.
      release.countDown();
      holder.join();
    }
  }
}
