package app.shopping.ui.callbacks;

/**
 * Implemented by the fragments shown in MainActivity's R.id.Container. MainActivity asks the
 * current one on back: true means "leave to HomeActivity", false means the normal back.
 */
public interface OnBackPressListener {

    /**
     * This is called on a back press. Return true only to leave to HomeActivity.
     */
    boolean onBackPressed();
}
