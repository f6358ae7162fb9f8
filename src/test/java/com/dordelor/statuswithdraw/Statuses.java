package com.dordelor.statuswithdraw;

import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Puts status files where the app reads them: WhatsApp/Media/.Statuses on external storage. */
class Statuses {
    private static File storage;

    /**
     * Gives every test of the run one and the same, emptied, external storage: the support
     * FileProvider keeps the roots that it first resolved for the life of the process.
     */
    static void useOneStorage() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("external").toFile();
        }
        FileUtils.cleanDirectory(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    static File write(String name, byte[] bytes) throws IOException {
        folder().mkdirs();
        File file = new File(folder(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
