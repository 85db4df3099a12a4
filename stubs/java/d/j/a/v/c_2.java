package d.j.a.v;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Minified name of com.mobsandgeeks.saripaar.annotation.Email (Saripaar 1.x), with the same
 * elements and defaults. {@link d.j.a.u} turns it into the real Saripaar rule.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface c_2 {
    int order();

    String message() default "";

    int messageResId() default 0;
}
