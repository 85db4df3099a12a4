/*
 * Minified name of the HTTP client's RequestParam (d.q.a.c.RequestParam): maps its constructors
 * onto the real-named class.
 */
package d.q.a.c;

import java.io.File;
import java.io.IOException;

public class b_2 extends RequestParam {
    public b_2(String name, String value) {
        super(name, value);
    }

    public b_2(String name, File file) throws IOException {
        super(name, file);
    }
}
