/*
 * Describes one timed step by project, name, type, start and finish, plus a report flag. Instances
 * are made through builder() and read or written as JSON through typeAdapter(Gson).
 */
package com.talnolio.jrebel.android.util.json;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

import org.jetbrains.annotations.Nullable;

public  abstract class Timing {
    public static final String TOTAL = "Total";

    @Nullable
    public abstract String project();

    @Nullable
    public abstract String name();

    public abstract String type();

    public abstract long start();

    public abstract long finish();

    public abstract boolean report();

    /**
     * Returns "project:name type" only when both project and name are set, e.g. "app:build Total";
     * otherwise it returns just the type.
     */
    public String getDescription() {
        if (project() != null && name() != null) {
            return project() + ":" + name() + " " + type();
        }
        return type();
    }

    public static TypeAdapter<Timing> typeAdapter(Gson gson) {
        return new AutoValue_Timing.GsonTypeAdapter(gson);
    }

    public static Builder builder() {
        return new $AutoValue_Timing.Builder();
    }

    public abstract static class Builder {
        public abstract Builder project(@Nullable String project);

        public abstract Builder name(@Nullable String name);

        public abstract Builder type(String type);

        public abstract Builder start(long start);

        public abstract Builder finish(long finish);

        public abstract Builder report(boolean report);

        public abstract Timing build();
    }
}
