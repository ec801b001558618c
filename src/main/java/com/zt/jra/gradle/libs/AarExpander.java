/*
 * Marks classpath entries that are jars from reloadable AARs with the RELOADABLE type, leaving
 * every other entry unchanged and in its original order. expand fetches the set of reloadable AAR
 * directories from LibExpandUtil once and then tests each entry with isReloadableJarFromAar.
 */
package com.zt.jra.gradle.libs;

import com.android.build.gradle.api.ApplicationVariant;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.zt.jra.gradle.compat.AarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.gradle.api.Project;

@Deprecated
public class AarExpander {

    /**
     * Looks up the parent directory as a string; for example,
     * .../exploded-aar/lib/1.0/jars/classes.jar first steps up to .../jars, so .../1.0 is checked.
     * Other entries use their direct parent folder, and the match is an exact string.
     */
    private static boolean isReloadableJarFromAar(Set<String> reloadableAars, ClasspathEntry entry) {
        File file = entry.getArchivePath().toFile();
        // for jars inside an exploded AAR, step up out of the jars/ directory
        if (file.getAbsolutePath().contains("exploded-aar") && file.getParentFile().getName().equals("jars")) {
            file = file.getParentFile();
        }
        return reloadableAars.contains(file.getParentFile().toString());
    }

    /**
     * Returns a new list of the same length; matching entries are replaced by withType copies and
     * the input list is not modified here.
     */
    public static List<ClasspathEntry> expand(List<ClasspathEntry> entries, Project project, ApplicationVariant variant, AarCompat aarCompat) {
        List<ClasspathEntry> ret = new ArrayList<>();
        Set<String> reloadableAars = LibExpandUtil.obtainReloadableAars(variant, project, aarCompat);
        for (ClasspathEntry entry : entries) {
            if (isReloadableJarFromAar(reloadableAars, entry)) {
                ret.add(entry.withType(ClasspathEntry.Type.RELOADABLE));
            } else {
                ret.add(entry);
            }
        }
        return ret;
    }

}
