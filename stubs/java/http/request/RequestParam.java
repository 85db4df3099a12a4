/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * names the code uses): one request parameter, a text value or a file.
 */
package http.request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A request parameter. A text parameter has a {@link #value}; a file parameter has a
 * {@link #file}, and a request holding one is sent as multipart/form-data.
 */
public class RequestParam {
    public final String name;
    /** Text value; null for a file parameter. */
    public final String value;
    /** File to upload; null for a text parameter. */
    public final File file;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
        this.file = null;
    }

    /** @throws IOException when the file can't be read */
    public RequestParam(String name, File file) throws IOException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("Can't read " + file);
        }
        this.name = name;
        this.value = null;
        this.file = file;
    }

    public boolean isFile() {
        return file != null;
    }
}
