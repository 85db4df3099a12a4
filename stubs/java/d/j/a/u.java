package d.j.a;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import d.j.a.v.c_2;
import d.j.a.v.f_2;
import d.j.a.v.h;
import d.j.a.v.j;

/**
 * Minified name of com.mobsandgeeks.saripaar.Validator (Saripaar 1.x): the real validator on the
 * same controller. Field e is the validation listener (mValidationListener), d() = validate().
 *
 * <p>The controller's fields carry the minified annotations ({@link h} Required, {@link j}
 * TextRule, {@link c_2} Email, {@link f_2} Password), which the real validator does not know.
 * Before each validation they are read here and turned into the rules Saripaar's own annotation
 * factory makes for the real annotations (built with {@link Rules}), in annotation order, and
 * put on the real validator, which then validates as usual and reports to the listener. The
 * failed rule reaches the listener as an {@link a_2} whose field a is the failure message.
 */
public class u extends Validator {

    /** mValidationListener. */
    public d_2 e;

    private final Object controller;
    private final List<View> ruledViews = new ArrayList<>();

    public u(Object controller) {
        super(controller);
        this.controller = controller;
    }

    /** validate(). */
    public void d() {
        putAnnotatedRules();
        setValidationListener(new ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                e.s();
            }

            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                e.m(failedView, failedRule instanceof a_2
                        ? (a_2<?>) failedRule : new a_2<>(failedRule));
            }
        });
        validate();
    }

    /** Puts the rules of the controller's annotated fields, as they are now, on the validator. */
    private void putAnnotatedRules() {
        for (View view : ruledViews) {
            removeRulesFor(view);
        }
        ruledViews.clear();

        List<Object[]> annotated = new ArrayList<>();
        for (Class<?> type = controller.getClass(); type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                for (Annotation annotation : field.getAnnotations()) {
                    if (annotation instanceof h || annotation instanceof j
                            || annotation instanceof c_2 || annotation instanceof f_2) {
                        annotated.add(new Object[]{annotation, field});
                    }
                }
            }
        }
        Collections.sort(annotated, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] left, Object[] right) {
                return Integer.compare(order((Annotation) left[0]), order((Annotation) right[0]));
            }
        });

        for (Object[] pair : annotated) {
            Annotation annotation = (Annotation) pair[0];
            Field field = (Field) pair[1];
            View view;
            try {
                field.setAccessible(true);
                view = (View) field.get(controller);
            } catch (IllegalAccessException | ClassCastException ex) {
                Log.w("Validator", "Cannot read field " + field.getName(), ex);
                continue;
            }
            if (!(view instanceof TextView)) {
                Log.w("Validator", field.getName() + " - @" + annotation.annotationType().getSimpleName()
                        + " can only be applied to TextView and its subclasses.");
                continue;
            }
            put(view, new a_2<>(rule(annotation, view)));
            if (!ruledViews.contains(view)) {
                ruledViews.add(view);
            }
        }
    }

    private static int order(Annotation annotation) {
        if (annotation instanceof h) {
            return ((h) annotation).order();
        } else if (annotation instanceof j) {
            return ((j) annotation).order();
        } else if (annotation instanceof c_2) {
            return ((c_2) annotation).order();
        }
        return ((f_2) annotation).order();
    }

    private static String message(View view, int messageResId, String message) {
        return messageResId != 0 ? view.getContext().getString(messageResId) : message;
    }

    /** The rule Saripaar 1.x makes for the real annotation of the same kind. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Rule<Object> rule(Annotation annotation, View view) {
        if (annotation instanceof h) {
            h required = (h) annotation;
            return (Rule) Rules.required(message(view, required.messageResId(), required.message()),
                    required.trim());
        } else if (annotation instanceof j) {
            j textRule = (j) annotation;
            List<Rule<?>> rules = new ArrayList<>();
            if (textRule.minLength() > 0) {
                rules.add(Rules.minLength(null, textRule.minLength(), textRule.trim()));
            }
            if (textRule.maxLength() != Integer.MAX_VALUE) {
                rules.add(Rules.maxLength(null, textRule.maxLength(), textRule.trim()));
            }
            return (Rule) Rules.and(message(view, textRule.messageResId(), textRule.message()),
                    rules.toArray(new Rule[0]));
        } else if (annotation instanceof c_2) {
            c_2 email = (c_2) annotation;
            String message = message(view, email.messageResId(), email.message());
            return (Rule) Rules.or(message, Rules.eq(null, ""),
                    Rules.regex(message, Rules.REGEX_EMAIL, true));
        }
        f_2 password = (f_2) annotation;
        return (Rule) Rules.required(message(view, password.messageResId(), password.message()), false);
    }

    /**
     * Minified name of com.mobsandgeeks.saripaar.Validator.ValidationListener:
     * m = onValidationFailed(View, Rule), s = onValidationSucceeded().
     */
    public interface d_2 {
        /** onValidationFailed(View, Rule). */
        void m(View failedView, a_2<?> failedRule);

        /** onValidationSucceeded(). */
        void s();
    }
}
