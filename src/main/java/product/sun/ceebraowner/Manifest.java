package product.sun.ceebraowner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name, prefixed with this app's package name.
         */
        public static final String MAPS_RECEIVE="product.sun.ceebraowner.permission.MAPS_RECEIVE";
    }
}
