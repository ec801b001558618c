/*
 * Closes resources without propagating IOException and logs any failure at debug level; a null
 * argument is ignored.
 */
package com.talnolio.jrebel.android.io.util;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IOUtils2 {
    private static final Logger log = LoggerFactory.getLogger(IOUtils2.class);

    /**
     * Takes the same steps as the Closeable overload, but accepts a ZipFile directly.
     */
    public static void closeQuietlyAndLog(ZipFile zf) {
        if (zf == null) {
            return;
        }
        try {
            zf.close();
        } catch (IOException ioe) {
            log.debug("Unable to close a resource", ioe);
        }
    }

    public static void closeQuietlyAndLog(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
            log.debug("Unable to close a resource", ioe);
        }
    }
}
