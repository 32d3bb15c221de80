/*
 * Stand-in for Room's RxJava 2 artifact (androidx.room:room-rxjava2), which Maven Central does not
 * serve. Room's compiler generates Rx DAO methods only when this class is on the class path; the
 * code it generates for the DAO here (Completable, Maybe and Single built with fromCallable) calls
 * no member of it.
 */
package androidx.room;

public final class RxRoom
{
    private RxRoom()
    {
    }
}
