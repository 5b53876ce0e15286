/*
 * Pairs a file with the mime type it is sent under; both are fixed at construction.
 */
package pelvirel.smklib.http.api.smkapi;

import java.io.File;

/**
 * A file attached to an API call, sent under its own name and mime type.
 */
public class FileItem {

    private File file;
    private String mimeType;

    public FileItem(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        // Only the last path segment is used, e.g. photo.jpg for /a/photo.jpg.
        return file.getName();
    }
}
