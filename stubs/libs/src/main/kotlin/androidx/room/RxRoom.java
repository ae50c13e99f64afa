// Stand-in for Room's RxJava2 support (androidx.room:room-rxjava2), which no registry serves: Room's
// compiler accepts Rx return types only when this class is on the classpath. The code it generates
// for Maybe and Completable calls none of its members.
package androidx.room;

/** Marks RxJava2 support for Room's compiler. */
public class RxRoom {
    /**
     * Lacks Room's createFlowable and createObservable.
     */
    public RxRoom() {
    }
}
