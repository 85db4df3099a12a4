/*
 * Minified name of the HTTP client's RequestListener (d.q.a.c.RequestListener): a() is onFinish,
 * b(Exception) is onError; onStart keeps its name.
 */
package d.q.a.c;

public interface e_2 extends RequestListener {
    /** onFinish */
    void a();

    /** onError */
    void b(Exception e);

    @Override
    default void onFinish() {
        a();
    }

    @Override
    default void onError(Exception e) {
        b(e);
    }
}
