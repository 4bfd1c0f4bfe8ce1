/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package renvomex.heartphotoanimation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "renvomex.heartphotoanimation.permission.C2D_MESSAGE";
    }
}
