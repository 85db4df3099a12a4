/*
 * Minified name of the HTTP client's RetryPolicy (d.q.a.b.RetryPolicy): maps its constructor onto
 * the real-named class.
 */
package d.q.a.b;

public class a_2 extends RetryPolicy {
    public a_2(int retries) {
        super(retries);
    }
}
