package com.zt.jrebel.android.java.incremental.info;

/**
 * A plugin's look at one compiled class: visitClassInfo, then postProcess.
 */
public interface ClassInfoVisitor {
  void visitClassInfo(ClassInfo classInfo);

  void postProcess();
}
