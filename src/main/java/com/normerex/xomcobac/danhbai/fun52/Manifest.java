/*
 * Holds the app's full C2D_MESSAGE permission name as a string constant.
 */
package com.normerex.xomcobac.danhbai.fun52;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.normerex.xomcobac.danhbai.fun52.permission.C2D_MESSAGE";
    }
}
