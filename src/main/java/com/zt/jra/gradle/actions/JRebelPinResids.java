/*
 * Pins resource IDs across builds. `execute` reads the previous build's symbol-to-ID map,
 * preferring the `.syms` file beside the previous package and falling back to its
 * `resources.arsc`. It then scans the merged res folder for declared resources and inline `@+id/`
 * references. `Pinner` matches these against the old IDs, and the result is written as a public-ID
 * XML file into the merged values folder. Pinned implicit IDs are collected in a set that callers
 * read through `getDefinedImplicitIds`; it is cleared at the start of each run. Malformed XML only
 * skips pinning, while any other failure fails the task.
 */
package com.zt.jra.gradle.actions;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.pinning.IdDescriptor;
import com.zt.jra.gradle.pinning.PinnedId;
import com.zt.jra.gradle.pinning.Pinner;
import com.zt.jra.gradle.res.IO;
import com.zt.jra.gradle.res.ResTable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.gradle.api.Action;
import org.gradle.api.Task;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Action used to pin resource IDs to the IDs they had in the previous
 * build.
 */
public class JRebelPinResids implements Action<Task> {
    private static final Logger log = LoggerFactory.getLogger(JRebelPinResids.class);

    /**
     * Name of the generated public-ID file; the merged-resource scan skips files with this name,
     * so a previous run's output is never counted as a declared resource.
     */
    private static final String JREBEL_PUB_FILE = "com_zt_jra_pub.xml";
    private static final String IMPLICIT_ID_MARKER = "@+id/";
    /**
     * Used to strip the marker, so `@+id/title` yields the name `title`.
     */
    private static final int IMPLICIT_ID_MARKER_LENGTH = IMPLICIT_ID_MARKER.length();

    // Location of final merged res directory
    private final File mergedResFolder;

    // Location of previous build's resource package, this is used to pin resources IDs
    // from one build to the next
    private final File previousResourcePackage;

    // File we'll write out public IDs to, placed in the values folder of the
    // merged resource folder
    private final File jrebelPubFile;

    // The processAndroidResources task
    private final ProcessAndroidResources processTask;

    // Set of implicit IDs that were defined
    private final Set<Long> implicitIdDefinitions;

    // Whether or not we want trace logging
    private final boolean traceLogging;

    public JRebelPinResids(File mergedResFolder, File previousResourcePackage, ProcessAndroidResources processTask, boolean traceLogging) {
        this.mergedResFolder = mergedResFolder;
        this.previousResourcePackage = previousResourcePackage;
        // The pin file goes into the `values` subfolder so it is treated as a values resource
        // file.
        this.jrebelPubFile = new File(new File(mergedResFolder, "values"), JREBEL_PUB_FILE);
        this.processTask = processTask;
        this.implicitIdDefinitions = new HashSet<>();
        this.traceLogging = traceLogging;
    }

    public File getJrebelPublicFile() {
        return jrebelPubFile;
    }

    /**
     * Returns the field itself, not a copy, so callers see the contents refilled by each later
     * `execute`.
     */
    public Set<Long> getDefinedImplicitIds() {
        return implicitIdDefinitions;
    }

    @Override
    public void execute(Task task) {
        // Cleared first so IDs from an earlier run never leak. If pinning returns early or fails,
        // the set stays empty.
        implicitIdDefinitions.clear();
        log.info("Performing resid pinning");
        Set<IdDescriptor> explicitIds = new HashSet<>();
        Set<IdDescriptor> implicitIds = new HashSet<>();
        try {
            Map<IdDescriptor, Integer> symbolResIds = new HashMap<>();
            // Read resource IDs from previous build
            File symsFile = new File(previousResourcePackage.getParentFile(), previousResourcePackage.getName() + ".syms");
            // A `.syms` file is written by the link step when `symsOut` is set; when present, it
            // is the preferred source.
            if (symsFile.exists()) {
                symbolResIds.putAll(Pinner.readSyms(symsFile));
                log.info("Read previous build symbols from previous run, found {} resids", symbolResIds.size());
            }
            // Only fall back to reading symbols from the previous resource package if we can't read the
            // symbol table from the previous build
            if (symbolResIds.isEmpty() && previousResourcePackage.exists()) {
                readSymbolsFromResourcePackage(previousResourcePackage, symbolResIds);
                log.info("Read previous build symbols from resource package, found {} resids", symbolResIds.size());
            }
            // No symbols? Then nothing to do
            if (symbolResIds.isEmpty()) {
                log.info("Skipping resid pinning as we couldn't find any previous symbols");
                // Returning here leaves any pin file from an earlier run where it is.
                return;
            }
            File pubFile = getJrebelPublicFile();
            // `mkdirs` creates the values folder if needed. The old pin file is removed before
            // scanning, so a failure later in this run leaves no earlier pinning behind.
            pubFile.getParentFile().mkdirs();
            if (pubFile.exists()) {
                log.info("Deleting previous pinning file");
                pubFile.delete();
            }
            readMergedResources(explicitIds, implicitIds);
            log.info("Found {} existing resources and {} implicit IDs", explicitIds.size(), implicitIds.size());
            // We found the implicit IDs separately and so may not be in the resources
            // BUT they must be defined, so we want to add a definition for them
            implicitIds.removeAll(explicitIds);
            // We now want to add the set that we actually need to define
            Set<IdDescriptor> foundResources = new HashSet<>();
            foundResources.addAll(explicitIds);
            foundResources.addAll(implicitIds);
            // Pin IDs to their existing value
            List<PinnedId> pinnings = Pinner.getPinnings(symbolResIds, foundResources);
            for (PinnedId pinning : pinnings) {
                // Only pinnings whose key carries the implicit flag are recorded, with the ID
                // widened to a `Long`.
                if (pinning.key().implicit) {
                    this.implicitIdDefinitions.add((long) pinning.value());
                }
            }
            writePublicFile(pubFile, pinnings);
            log.info("Wrote pinning information to {}", pubFile);
        } catch (Exception e) {
            // A `SAXParseException` means a resource file is malformed XML. The run logs it and
            // returns normally, so the build continues with unpinned IDs. Every other exception is
            // logged and rethrown wrapped, which fails the task.
            if (e instanceof SAXParseException) {
                log.error("Resource ID pinning skipped, IDs may change: {}", e.toString());
            } else {
                log.error("Resource ID pinning failed", e);
                throw new RuntimeException("Resource ID pinning failed", e);
            }
        }
    }

    /**
     * Writes one `public` element per pinning, preceded by an `item` definition when the pinning
     * says the resource must be defined. IDs are printed as eight hex digits, so a value of 255
     * becomes `0x000000ff`.
     */
    private void writePublicFile(File pubFile, List<PinnedId> pinnings) throws IOException {
        try (OutputStream fileOut = new FileOutputStream(pubFile);
             BufferedOutputStream bufOut = new BufferedOutputStream(fileOut);
             Writer writer = new BufferedWriter(new OutputStreamWriter(bufOut, StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(writer, false)) {
            // Closing the try-with-resources flushes the buffered writers; nothing is written
            // through until then, since auto-flush is off.
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            out.println("<resources>");
            for (PinnedId id : pinnings) {
                if (id.needsDefinition()) {
                    if (traceLogging) {
                        log.debug("Defining {}", id.key());
                    }
                    // IDs need only a bare `item`; other types get an `@null` body so the declared
                    // name has a value to attach the public ID to.
                    if (id.key().type.equals("id")) {
                        out.println("  <item type=\"id\" name=\"" + id.key().name + "\" />");
                    } else {
                        out.println(String.format(Locale.US, "  <item type=\"%s\" name=\"%s\">@null</item>", id.key().type, id.key().name));
                    }
                }
                if (traceLogging) {
                    log.debug("Pinning {} to {}", id.key(), String.format(Locale.US, "%08x", id.value()));
                }
                out.println(String.format(Locale.US, "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />", id.key().type, id.key().name, id.value()));
            }
            out.println("</resources>");
        }
    }

    /**
     * Walks every file under the merged res folder. Values XML files contribute each named element
     * as an explicit resource. Files in other folders contribute their own type and name, and XML
     * ones are also scanned for `@+id/` attribute values, which go to `implicitIds`.
     */
    private void readMergedResources(Set<IdDescriptor> foundResources, Set<IdDescriptor> implicitIds) throws Exception {
        IO.eachFileRecurse(mergedResFolder, (resFile) -> {
            if (resFile.isDirectory()) {
                return;
            }
            if (JREBEL_PUB_FILE.equals(resFile.getName())) {
                return;
            }
            File folder = resFile.getParentFile();
            // Resource files are parsed without resolving external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final SAXParser parser = parserFactory.newSAXParser();
            // The prefix test also matches qualified folders such as `values-en`.
            if (folder.getName().startsWith("values")) {
                if (resFile.getName().endsWith(".xml")) {
                    if (traceLogging)
                        log.debug("Parsing values xml file {}", resFile);
                    parser.parse(resFile, new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                            String name = attributes.getValue("name");
                            // Skip unnamed elements and framework attributes
                            if (name == null || name.startsWith("android:")) {
                                return;
                            }
                            String type = attributes.getValue("type");
                            // A `type` attribute overrides the element name, so `<item type="id"
                            // name="x"/>` counts as type `id`, while an untyped `<item>` stays
                            // `item` and is skipped.
                            if (type == null) {
                                type = qName;
                            }
                            // Only the `declare-styleable` element itself is skipped; its nested
                            // `attr` elements still reach this handler and are recorded as type
                            // `attr`.
                            if (type.equals("item") || type.equals("declare-styleable")) {
                                return;
                            }
                            // Enum and flag values of an attribute are recorded as IDs, so `<enum
                            // name="big" .../>` becomes `id/big`.
                            if (type.equals("flag") || type.equals("enum")) {
                                type = "id";
                            }
                            IdDescriptor resId = new IdDescriptor(type, name);
                            if (traceLogging)
                                log.debug("Found resource {}", resId);
                            foundResources.add(resId);
                        }
                    });
                }

            } else {
                // The type is the folder name before the first dash and the name is the file name
                // before the first dot: `layout-land/main.xml` gives `layout/main`, and `bg.9.png`
                // gives `bg`.
                String type = folder.getName().split("-")[0];
                String name = resFile.getName();
                int dotPos = name.indexOf(".");
                if (dotPos != -1) {
                    name = name.substring(0, dotPos);
                }
                // Every file here is recorded as an explicit resource, whether or not it is XML.
                foundResources.add(new IdDescriptor(type, name));
                // Now look for resources inside attributes that use '@+id/' format and add them as
                // implicit ID descriptors
                if (resFile.getName().endsWith(".xml")) {
                    if (traceLogging)
                        log.debug("Looking for implicit IDs in {}", resFile);
                    parser.parse(resFile, new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                            int n = attributes.getLength();
                            for (int i = 0; i < n; ++i) {
                                String value = attributes.getValue(i);
                                // Every attribute of every element is checked, so
                                // `android:id="@+id/title"` yields an implicit `id/title` entry.
                                if (value.startsWith(IMPLICIT_ID_MARKER)) {
                                    IdDescriptor implicitId = new IdDescriptor("id", value.substring(IMPLICIT_ID_MARKER_LENGTH), true);
                                    if (traceLogging)
                                        log.debug("Found implicit ID {} from value {}", implicitId, value);
                                    implicitIds.add(implicitId);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fallback reader that loads the `resources.arsc` entry fully into memory and adds every
     * symbol `ResTable` finds. A package without that entry leaves the map untouched, which makes
     * `execute` skip pinning.
     */
    private static void readSymbolsFromResourcePackage(File resourcePackage, Map<IdDescriptor, Integer> out) throws Exception {
        try (ZipFile zpf = new ZipFile(resourcePackage)) {
            // Extract the resources.arsc
            ZipEntry tableEntry = zpf.getEntry("resources.arsc");
            if (tableEntry == null) {
                return;
            }
            // The size check guards the `int` cast used for the buffer's initial capacity.
            if (tableEntry.getSize() > Integer.MAX_VALUE) {
                throw new IOException(tableEntry.getName() + " is too large (" + tableEntry.getSize() + ") bytes");
            }
            try (InputStream zipIn = zpf.getInputStream(tableEntry);
                 InputStream tableIn = new BufferedInputStream(zipIn)) {
                // Read it and parse it
                ByteArrayOutputStream tableBytes = new ByteArrayOutputStream((int) tableEntry.getSize());
                IO.copy(tableIn, tableBytes);
                ResTable table = new ResTable(tableBytes.toByteArray());
                out.putAll(table.getAllSymbols());
            }
        }
    }
}
