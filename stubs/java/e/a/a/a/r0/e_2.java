/*
 * Minified name of cz.msebera.android.httpclient.protocol.HttpContext (httpclient 4.5.8, served):
 * wraps a real context (the async client's own).
 */
package e.a.a.a.r0;

import cz.msebera.android.httpclient.protocol.HttpContext;

public class e_2 implements HttpContext {
    private final HttpContext context;

    public e_2(HttpContext context) {
        this.context = context;
    }

    @Override
    public Object getAttribute(String id) {
        return context.getAttribute(id);
    }

    @Override
    public void setAttribute(String id, Object obj) {
        context.setAttribute(id, obj);
    }

    @Override
    public Object removeAttribute(String id) {
        return context.removeAttribute(id);
    }
}
