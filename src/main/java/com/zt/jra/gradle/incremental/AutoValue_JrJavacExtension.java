/*
 * Immutable value class implementing JrJavacExtension with an optional disable reason, two
 * processor lists and a Dagger flag. Instances are created only through Builder: its setters
 * reject null, and build() checks that every required property was set. equals and hashCode use
 * the same four fields, so equal objects always hash equally.
 */
package com.zt.jra.gradle.incremental;

import java.util.List;
import java.util.Optional;

final class AutoValue_JrJavacExtension extends JrJavacExtension {

    /**
     * Never null: the builder starts it at Optional.empty(), and its setter wraps a non-null
     * value.
     */
    private final Optional<String> disableReason;
    private final List<String> processors;
    private final List<String> unknownProcessors;
    private final boolean daggerMembersChanged;

    /**
     * Private, so instances only come from Builder.build(), which has already rejected unset lists
     * and an unset flag; the lists are stored as given, without copying.
     */
    private AutoValue_JrJavacExtension(
            Optional<String> disableReason,
            List<String> processors,
            List<String> unknownProcessors,
            boolean daggerMembersChanged) {
        this.disableReason = disableReason;
        this.processors = processors;
        this.unknownProcessors = unknownProcessors;
        this.daggerMembersChanged = daggerMembersChanged;
    }

    @Override
    Optional<String> disableReason() {
        return disableReason;
    }

    @Override
    List<String> processors() {
        return processors;
    }

    @Override
    List<String> unknownProcessors() {
        return unknownProcessors;
    }

    @Override
    boolean daggerMembersChanged() {
        return daggerMembersChanged;
    }

    @Override
    public String toString() {
        return "JrJavacExtension{"
                + "disableReason=" + disableReason + ", "
                + "processors=" + processors + ", "
                + "unknownProcessors=" + unknownProcessors + ", "
                + "daggerMembersChanged=" + daggerMembersChanged
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the accessors, so this can equal any JrJavacExtension implementation,
        // not only this class.
        if (o instanceof JrJavacExtension) {
            JrJavacExtension that = (JrJavacExtension) o;
            return this.disableReason.equals(that.disableReason())
                    && this.processors.equals(that.processors())
                    && this.unknownProcessors.equals(that.unknownProcessors())
                    && this.daggerMembersChanged == that.daggerMembersChanged();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one field's hash, so field order matters.
        // The boolean adds 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        int h = 1;
        h *= 1000003;
        h ^= disableReason.hashCode();
        h *= 1000003;
        h ^= processors.hashCode();
        h *= 1000003;
        h ^= unknownProcessors.hashCode();
        h *= 1000003;
        h ^= daggerMembersChanged ? 1231 : 1237;
        return h;
    }

    static final class Builder extends JrJavacExtension.Builder {
        private Optional<String> disableReason = Optional.empty();
        private List<String> processors;
        private List<String> unknownProcessors;
        /**
         * Boxed so that null can mean "never set"; build() reports it as missing, and the boolean
         * setter autoboxes the value.
         */
        private Boolean daggerMembersChanged;
        @Override
        public JrJavacExtension.Builder disableReason(String disableReason) {
            // Passing null throws instead of giving an empty Optional; to leave the reason empty,
            // do not call this setter.
            if (disableReason == null) {
                throw new NullPointerException("Null disableReason");
            }
            this.disableReason = Optional.of(disableReason);
            return this;
        }
        @Override
        public JrJavacExtension.Builder processors(List<String> processors) {
            if (processors == null) {
                throw new NullPointerException("Null processors");
            }
            this.processors = processors;
            return this;
        }
        @Override
        public JrJavacExtension.Builder unknownProcessors(List<String> unknownProcessors) {
            if (unknownProcessors == null) {
                throw new NullPointerException("Null unknownProcessors");
            }
            this.unknownProcessors = unknownProcessors;
            return this;
        }
        @Override
        public JrJavacExtension.Builder daggerMembersChanged(boolean daggerMembersChanged) {
            this.daggerMembersChanged = daggerMembersChanged;
            return this;
        }
        @Override
        public JrJavacExtension build() {
            // Gathers the name of every unset required property so that a single exception lists
            // them all, e.g. " processors daggerMembersChanged"; disableReason is optional and is
            // not checked.
            String missing = "";
            if (processors == null) {
                missing += " processors";
            }
            if (unknownProcessors == null) {
                missing += " unknownProcessors";
            }
            if (daggerMembersChanged == null) {
                missing += " daggerMembersChanged";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // daggerMembersChanged is unboxed here and cannot be null after the check above.
            return new AutoValue_JrJavacExtension(
                    this.disableReason,
                    this.processors,
                    this.unknownProcessors,
                    this.daggerMembersChanged);
        }
    }

}
