/*
 * Node in an in-memory type hierarchy graph, paired with an APIHash for fingerprints. Each node
 * knows its superclass, the classes registered as its direct subclasses, the interfaces it
 * implements and the types implementing it. Traversal methods fill caller-supplied sets that
 * double as visited sets, so a shared or revisited node is walked once. setImplementedInterfaces
 * keeps interface links two-way, while superclass and subclass links are set separately by
 * setSuperNode and addSubNode.
 */
package com.zt.jrebel.android.java.incremental;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ClassNode {
    private final String name;

    private final Set<ClassNode> subNodes = new HashSet<ClassNode>();

    private final Set<ClassNode> interfaceSubNodes = new HashSet<ClassNode>();

    private ClassNode superNode;

    private final Set<ClassNode> implementedInterfaces = new HashSet<ClassNode>();

    /**
     * Starts as an APIHash built with three nulls; the name-and-hash constructor replaces it.
     */
    private APIHash apiHash = new APIHash(null, null, null);

    /**
     * Marked transient, so default Java serialization skips it.
     */
    transient int serializedIndex;

    ClassNode(String name, ClassNode superNode) {
        this.name = name;
        this.superNode = superNode;
    }

    ClassNode(String name) {
        this(name, (ClassNode) null);
    }

    ClassNode(String name, APIHash apiHash){
        this(name, (ClassNode) null);
        this.apiHash = apiHash;
    }

    public String getName() {
        return name;
    }

    public String getAPIHash(APIHash.FingerPrintKind kind) {
        return this.apiHash.getHash(kind);
    }

    void setSuperNode(ClassNode superNode) {
        this.superNode = superNode;
    }

    /**
     * Removes this node from each old interface's back-link set before replacing the set, then
     * registers it with every new interface, keeping both directions in step.
     */
    void setImplementedInterfaces(Set<ClassNode> newImplements) {

        for (ClassNode node : implementedInterfaces) {
            node.getInterfaceSubNodes().remove(this);
        }
        implementedInterfaces.clear();
        implementedInterfaces.addAll(newImplements);

        for (ClassNode node : newImplements) {
            node.addInterfaceSubNode(this);
        }
    }

    void addInterfaceSubNode(ClassNode classNode) {
        interfaceSubNodes.add(classNode);
    }

    /**
     * Walks interfaceSubNodes depth-first, and never descends again into a node already in result.
     * Implementers of implementers are included, but subclasses of implementers are not.
     */
    public void getAllInterfaceSubNodes(Set<ClassNode> result) {
        for (ClassNode node : interfaceSubNodes) {
            if (!result.contains(node)) {
                result.add(node);
                node.getAllInterfaceSubNodes(result);
            }
        }
    }

    void addSubNode(ClassNode subNode) {
        this.subNodes.add(subNode);
    }

    public ClassNode getSuperNode() {
        return superNode;
    }

    Set<ClassNode> getSubNodes() {
        return subNodes;
    }

    public void getAllSubNodes(Set<ClassNode> out) {
        for (ClassNode node : subNodes) {
            if (!out.contains(node)) {
                out.add(node);
                node.getAllSubNodes(out);
            }
        }
    }

    /**
     * Contrary to {@link #getAllSubNodes(java.util.Set)}, which only collects subs (including child's subs) in a tree-way,
     * this method collects both subs and sups (including child's sups) in stream-way
     */
    public Set<ClassNode> getFullHierarchy() {
        // Example with A above B above C: for B this adds C, then A, then C's own result {B, A},
        // giving {A, B, C}. The node itself appears only when a sub's superNode points back to it.
        Set<ClassNode> hierarchy = new HashSet<ClassNode>();
        hierarchy.addAll(subNodes);

        ClassNode parent = superNode;
        while (parent != null) {
            hierarchy.add(parent);
            parent = parent.getSuperNode();
        }

        for (ClassNode sub : subNodes) {
            hierarchy.addAll(sub.getFullHierarchy());
        }

        return hierarchy;
    }

    public void getSuperTypes(Set<String> result) {
        result.add(name);
        // Names serve as visited marks, so a supertype reached through both the superclass chain
        // and an interface is walked only once.
        if (superNode != null && !result.contains(superNode.getName())) {
            result.add(superNode.getName());
            superNode.getSuperTypes(result);
        }
        for (ClassNode node : implementedInterfaces) {
            if (!result.contains(node.getName())) {
                result.add(node.getName());
                node.getSuperTypes(result);
            }
        }
    }

    public void getSuperTypesNoInterfaces(Set<String> result) {
        result.add(name);
        if (superNode != null && ! result.contains(superNode.getName())) {
            result.add(superNode.getName());
            superNode.getSuperTypesNoInterfaces(result);
        }
    }

    public Set<ClassNode> getImplementedInterfaces() {
        return implementedInterfaces;
    }

    public boolean updateAPIHash(String superSignature, APIHash.FingerPrintKind kind) {
        return apiHash.updateAPIHash(superSignature, kind);
    }

    public static String calculateHash(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the bytes in the platform default charset and prints the unsigned digest as
            // 32 lowercase hex digits, keeping leading zeros.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            BigInteger bi = new BigInteger(1, bytes);
            return String.format(Locale.US, "%032x", bi);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public Set<ClassNode> getInterfaceSubNodes() {
        return interfaceSubNodes;
    }
}
