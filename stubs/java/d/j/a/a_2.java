package d.j.a;

import com.mobsandgeeks.saripaar.Rule;

/**
 * Minified name of com.mobsandgeeks.saripaar.Rule: wraps a real Saripaar rule. Field a is the
 * failure message (mFailureMessage), which the project reads directly.
 */
public class a_2<T> extends Rule<T> {

    /** mFailureMessage. */
    public String a;

    private final Rule<T> rule;

    public a_2(Rule<T> rule) {
        super(rule.getFailureMessage());
        this.rule = rule;
        this.a = rule.getFailureMessage();
    }

    @Override
    public String getFailureMessage() {
        return a;
    }

    @Override
    public void setFailureMessage(String failureMessage) {
        a = failureMessage;
    }

    @Override
    public boolean isValid(T view) {
        return rule.isValid(view);
    }
}
