/* Compile-only stand-in for the Android Gradle plugin's MergingLogRewriter: the MergingLog constructor of
 * versions 1.5 to 2.3, and the 3.0.1 members, with 3.0.1's signatures. */
package com.android.ide.common.blame;

import java.io.File;
import java.util.function.Function;

public class MergingLogRewriter implements MessageReceiver {
  public MergingLogRewriter(MergingLog mergingLog, MessageReceiver messageReceiver) {
  }

  public MergingLogRewriter(Function<SourceFilePosition, SourceFilePosition> sourceFilePositionLookup, MessageReceiver messageReceiver) {
  }

  public static Function<SourceFilePosition, SourceFilePosition> rewriteDir(File from, File to) {
    return null;
  }

  @Override
  public void receiveMessage(Message message) {
  }
}
