// Stand-in for androidx.viewbinding's ViewBindings, which no registry serves: the lookup generated
// binding classes use to find their views.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Helpers for binding classes. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /**
     * Finds the view with {@code id} among the descendants of {@code rootView}, not counting
     * rootView itself; null when rootView is no ViewGroup or no descendant has the id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
