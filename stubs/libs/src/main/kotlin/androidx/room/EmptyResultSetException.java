// Stand-in for Room's EmptyResultSetException (androidx.room:room-rxjava2), which no registry
// serves: the error a Room query returning Single raises when it finds no row.
package androidx.room;

/** A query that must return a row returned none. */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
