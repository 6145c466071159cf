package core.storage;

import java.io.File;

/**
 * A versioned store of files in a directory; a null directory means the app's files directory.
 */
public class FileStorage {
    public final File directory;
    public final int version;

    public FileStorage(File directory, int version) {
        this.directory = directory;
        this.version = version;
    }
}
