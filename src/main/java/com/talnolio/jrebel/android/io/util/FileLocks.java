/*
 * Runs an action while holding two locks for one file: a ReentrantLock shared by this JVM's
 * threads and keyed by the file's absolute path, then an OS-level FileLock on the file itself. The
 * JVM lock comes first because the channel throws OverlappingFileLockException when the same JVM
 * already holds the file lock. The file lock then keeps other processes out. The map entry is
 * dropped afterwards once no thread holds or waits on it.
 */
package com.talnolio.jrebel.android.io.util;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class FileLocks {

    private static final ConcurrentHashMap<String, ReentrantLock> vmLocksForFiles = new ConcurrentHashMap<String, ReentrantLock>();

    public static <T, E extends Exception> T performNativeLocked(File lockFile, GeneralThrowingCallable<T, E> action,
                                                                 long timeout, TimeUnit timeUnit)
            throws E, IOException, TimeoutException, InterruptedException {
        long start = System.nanoTime();
        // Deadline for the file-lock loop; time spent in tryLock below counts against it, so a 10
        // s timeout with 7 s spent waiting for the JVM lock leaves 3 s for the file lock.
        long end = start + timeUnit.toNanos(timeout);
        lockFile.getAbsoluteFile().getParentFile().mkdirs();
        String absoluteLockFile = lockFile.getAbsolutePath();
        RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
        try {
            ReentrantLock lock = new ReentrantLock();
            // putIfAbsent makes concurrent callers on the same path share one lock; the fresh lock
            // is kept only if no entry existed.
            ReentrantLock previousLock = vmLocksForFiles.putIfAbsent(absoluteLockFile, lock);
            lock = previousLock != null ? previousLock : lock;
            if (lock.tryLock(timeout, timeUnit)) {
                log.debug("Took a vm lock {} for file {}", lock, absoluteLockFile);
                try {
                    while (System.nanoTime() < end) {
                        FileLock fileLock = null;
                        try {
                            fileLock = raf.getChannel().tryLock();
                        } catch (OverlappingFileLockException e) {
                            // should get handled with the vm wide lock previously
                        }
                        // tryLock returns null while another process holds the lock, so poll every
                        // 100 ms until the deadline.
                        if (fileLock == null) {
                            Thread.sleep(100);
                            continue;
                        }
                        log.debug("Took file lock {}", fileLock);
                        try {
                            // The action's result or exception passes through only after both
                            // finally blocks release their locks.
                            return action.call();
                        } finally {
                            log.debug("Releasing lock for file lock {}", fileLock);
                            fileLock.release();
                        }
                    }
                    // timed out without acquiring the file lock
                } finally {
                    log.debug("Releasing vm lock {} for lock file {}", lock, absoluteLockFile);
                    lock.unlock();
                }
            }
            // Reached when either the JVM lock wait or the file-lock polling ran out of time.
            throw new TimeoutException("FileLocks timed out after " + timeout + " " + timeUnit);
        } finally {
            raf.close();
            // The entry goes only when no other thread holds or waits on its lock.
            vmLocksForFiles.computeIfPresent(absoluteLockFile, (path, vmLock) ->
                    vmLock.isLocked() || vmLock.hasQueuedThreads() ? vmLock : null);
        }
    }

    public static final Logger log = LoggerFactory.getLogger(FileLocks.class);

}
