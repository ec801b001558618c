package com.zt.jrebel.android.java.incremental;

/**
 * A class's API as three hashes, one per kind of signature, so that a change can be told apart by
 * who it affects. A null hash is one not computed yet.
 */
public class APIHash {

  public enum FingerPrintKind {
    /** Public and protected members, with constant values: every user of the class. */
    PUBLIC,
    /** Package-private members, with constant values: users in the same package. */
    PACKAGE,
    /** Modifiers, type parameters, superclass and interfaces: subclasses and every user. */
    HIERARCHY
  }

  private final String[] hashes;

  APIHash(String publicHash, String packageHash, String hierarchyHash) {
    this.hashes = new String[] {publicHash, packageHash, hierarchyHash};
  }

  public String getHash(FingerPrintKind kind) {
    return hashes[kind.ordinal()];
  }

  /**
   * Stores the hash of the given signature; true when it differs from the one held before.
   */
  public boolean updateAPIHash(String signature, FingerPrintKind kind) {
    String hash = ClassNode.calculateHash(signature);
    boolean changed = !hash.equals(hashes[kind.ordinal()]);
    hashes[kind.ordinal()] = hash;
    return changed;
  }
}
