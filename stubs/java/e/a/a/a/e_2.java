/*
 * Minified name of cz.msebera.android.httpclient.Header (httpclient 4.5.8, served): wraps a real
 * Header, as handed to the app's d.i.a.a.f_2 response handlers.
 */
package e.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;

public class e_2 implements Header {
    private final Header header;

    public e_2(Header header) {
        this.header = header;
    }

    /** Wraps each header of an array (null stays null). */
    public static e_2[] wrap(Header[] headers) {
        if (headers == null) {
            return null;
        }
        e_2[] wrapped = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wrapped[i] = headers[i] instanceof e_2 ? (e_2) headers[i] : new e_2(headers[i]);
        }
        return wrapped;
    }

    @Override
    public String getName() {
        return header.getName();
    }

    @Override
    public String getValue() {
        return header.getValue();
    }

    @Override
    public HeaderElement[] getElements() throws ParseException {
        return header.getElements();
    }

    @Override
    public String toString() {
        return header.toString();
    }
}
