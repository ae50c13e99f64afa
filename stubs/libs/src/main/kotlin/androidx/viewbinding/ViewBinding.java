// Stand-in for androidx.viewbinding's ViewBinding, which no registry serves: the interface every
// generated binding class implements.
package androidx.viewbinding;

import android.view.View;

/** A layout's binding: typed fields for its views and the view it was bound from. */
public interface ViewBinding {
    /** The outermost view of the bound layout. */
    View getRoot();
}
