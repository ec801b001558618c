/*
 * Maps fully qualified annotation processor class names to the processor families declared as
 * constants here. Each constant carries the class names it recognizes. A static block inverts
 * these into one shared name-to-constants map, built after every constant exists. fromProcClasses
 * resolves a caller's names against that map and sends names it cannot place to a caller-supplied
 * collection. Constants may override getEffectiveArgs to give per-family option names, or
 * isSupported to mark a family unsupported.
 */
package com.zt.jrebel.android.java.incremental;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum AnnotationProcessorType {
    DAGGER1(
            "dagger.internal.codegen.ValidationProcessor",
            "dagger.internal.codegen.InjectAdapterProcessor",
            "dagger.internal.codegen.ModuleAdapterProcessor",
            "dagger.internal.codegen.GraphAnalysisProcessor"
    ),
    DAGGER2(
            "dagger.internal.codegen.ComponentProcessor",
            "dagger.android.processor.AndroidProcessor"
    ),
    BUTTERKNIFE(
            "butterknife.internal.ButterKnifeProcessor",
            "butterknife.compiler.ButterKnifeProcessor",
            "butterknife.internal.InjectViewProcessor"
    ),
    PARCELER(
            "org.parceler.ParcelAnnotationProcessor"
    ),
    ICEPICK(
            "icepick.processor.IcepickProcessor"
    ),
    /**
     * INJECT shares all four DAGGER1 class names and the DAGGER2 ComponentProcessor name, so those
     * names resolve to both families; for example, the ValidationProcessor name yields DAGGER1 and
     * INJECT.
     */
    INJECT(
            "dagger.internal.codegen.ValidationProcessor",
            "dagger.internal.codegen.InjectAdapterProcessor",
            "dagger.internal.codegen.ModuleAdapterProcessor",
            "dagger.internal.codegen.GraphAnalysisProcessor",
            "dagger.internal.codegen.ComponentProcessor"
    ),
    DEEPLINK(
            "com.airbnb.deeplinkdispatch.DeepLinkProcessor"
    ),
    EVENTBUS(
            "org.greenrobot.eventbus.annotationprocessor.EventBusAnnotationProcessor",
            "de.greenrobot.event.annotationprocessor.EventBusAnnotationProcessor"
    ),
    AUTOVALUE(
            "com.google.auto.value.processor.AutoAnnotationProcessor",
            "com.google.auto.value.processor.AutoValueBuilderProcessor",
            "com.google.auto.value.processor.AutoValueProcessor",
            "auto.parcel.processor.AutoParcelProcessor",
            "auto.parcel.processor.AutoParcelBuilderProcessor",
            "com.ryanharter.auto.value.gson.AutoValueGsonAdapterFactoryProcessor",
            "com.ryanharter.auto.value.moshi.AutoValueMoshiAdapterFactoryProcessor",
            "auto.parcelgson.processor.AutoParcelBuilderProcessor",
            "auto.parcelgson.processor.AutoParcelProcessor"
    ),
    DART(
            "com.f2prateek.dart.internal.InjectExtraProcessor",
            "com.f2prateek.dart.processor.InjectExtraProcessor"
    ),
    HENSON(
            "com.f2prateek.dart.henson.processor.HensonExtraProcessor"
    ),
    EPOXY(
            "com.airbnb.epoxy.EpoxyProcessor"
    ),
    ROBOGUICE(
            "roboguice.roboblender.RoboGuiceAnnotationProcessor"
    ),
    ACTIVITYROUTER(
            "com.github.mzule.activityrouter.compiler.RouterProcessor"
    ),
    /**
     * The two runtime.misc names also belong to ANTLR4, so seeing either one adds both DATABINDING
     * and ANTLR4 to the result.
     */
    DATABINDING(
            "android.databinding.annotationprocessor.ProcessDataBinding",
            "org.antlr.v4.runtime.misc.NullUsageProcessor",
            "org.antlr.v4.runtime.misc.RuleDependencyProcessor"
    ),
    ANDROID_ANNOTATIONS(
            "org.androidannotations.internal.AndroidAnnotationProcessor",
            "org.androidannotations.AndroidAnnotationProcessor"
    ) {
        // Overrides the empty default with the option names this family reports; this is the only
        // constant that supplies any.
        @Override public String[] getEffectiveArgs() {
            return new String[] {"Trace", "androidManifestFile", "resourcePackageName", "logFile", "logLevel", "logAppenderConsole", "logAppenderFile", "threadControl", "classSuffix", "generateFinalClasses", "library", "encoding"};
        }
    }, AUTOSERVICE(
            "com.google.auto.service.processor.AutoServiceProcessor"
    ),
    REALM(
            "io.realm.processor.RealmProcessor"
    ),
    ANTLR4(
            "org.antlr.v4.runtime.misc.NullUsageProcessor",
            "org.antlr.v4.runtime.misc.RuleDependencyProcessor"
    ),
    PERMISSIONS(
            "permissions.dispatcher.processor.PermissionsProcessor"
    ),
    AUTOFACTORY(
            "com.google.auto.factory.processor.AutoFactoryProcessor"
    ),

    FRAGMENTARGS(
            "com.hannesdorfmann.fragmentargs.processor.ArgProcessor"
    ),
    MPERMISSIONS(
            "com.zhy.m.permission.PermissionProcessor"
    ),
    LOGANSQUARE(
            "com.bluelinelabs.logansquare.processor.JsonAnnotationProcessor"
    ),
    STORIOSQLLITE(
            "com.pushtorefresh.storio.sqlite.annotations.processor.StorIOSQLiteProcessor"
    ),
    REQUERY(
            "io.requery.processor.EntityProcessor"
    ),
    DBFLOW(
            "com.raizlabs.android.dbflow.processor.DBFlowProcessor"
    ),
    ESPERANDRO(
            "de.devland.esperandro.processor.EsperandroAnnotationProcessor"
    ),
    OLLIE(
            "ollie.internal.codegen.OllieProcessor"
    ),
    POCKETKNIFE(
            "pocketknife.internal.codegen.PocketKnifeProcessor"
    ),
    /**
     * GLIDE and ROOM declare no class names, so they never enter the lookup and fromProcClasses
     * never returns them.
     */
    GLIDE, LIFECYCLE(
            "android.arch.lifecycle.LifecycleProcessor"
    ), ROOM,
    LOMBOK(
            "lombok.core.AnnotationProcessor",
            "lombok.launch.AnnotationProcessorHider$AnnotationProcessor",
            "lombok.launch.AnnotationProcessorHider$ClaimingProcessor"
    ) {
        // Its class names still resolve to LOMBOK through the lookup; the override only makes the
        // constant report itself as unsupported to callers of isSupported.
        @Override public boolean isSupported() {
            return false;
        }
    },

    /**
     * KAPT has no class names, so fromProcClasses adds it only through the isKaptWrappedProc
     * prefix check; it also reports itself as unsupported.
     */
    KAPT() {
        @Override public boolean isSupported() {
            return false;
        }
    };

    private final String[] procClasses;
    /**
     * Built once in the static block; a name shared by several constants maps to all of them, in
     * declaration order.
     */
    private static final Map<String, List<AnnotationProcessorType>> lookup;

    AnnotationProcessorType(String... procClasses) {
        this.procClasses = procClasses;
    }

    public String[] getEffectiveArgs() {
        return new String[0];
    }

    /**
     * Returns the constant's own array, the same one the lookup was built from during class
     * initialization.
     */
    public final String[] getProcessorClasses() {
        return procClasses;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Returns a deduplicated set of families for the given names and appends each unmatched name
     * to unknownClassesOut, which must be non-null and writable. An empty input gives an empty
     * set, and a repeated unknown name is appended once per occurrence.
     */
    public static Set<AnnotationProcessorType> fromProcClasses(Collection<String> procClasses, Collection<String> unknownClassesOut) {
        final Set<AnnotationProcessorType> processorTypes = new HashSet<AnnotationProcessorType>();
        for (String procClass : procClasses) {
            // This check runs before the lookup, so a wrapped name yields KAPT alone and is never
            // reported as unknown.
            if (isKaptWrappedProc(procClass)) {
                processorTypes.add(AnnotationProcessorType.KAPT);
                continue;
            }
            final List<AnnotationProcessorType> types = lookup.get(procClass);
            if (types != null) {
                processorTypes.addAll(types);
            } else {
                unknownClassesOut.add(procClass);
            }
        }
        return processorTypes;
    }

    private static boolean isKaptWrappedProc(String procClass) {
        // Matches a name whose text after the six-character prefix has no dot: '__gen.Foo'
        // matches, while '__gen.a.Foo' does not, and neither does any name lacking the prefix.
        return procClass.startsWith("__gen.") && procClass.substring(6).indexOf('.') == -1;
    }

    static {
        // Runs after every constant has been constructed, so values() sees all of them.
        lookup = new HashMap<String, List<AnnotationProcessorType>>();
        for (AnnotationProcessorType type : AnnotationProcessorType.values()) {
            for (String procClass : type.procClasses) {
                List<AnnotationProcessorType> typeList = lookup.get(procClass);
                if (typeList == null) {
                    typeList = new ArrayList<AnnotationProcessorType>();
                    lookup.put(procClass, typeList);
                }
                typeList.add(type);
            }
        }
    }
}
