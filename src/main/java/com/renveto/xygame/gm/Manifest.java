/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.renveto.xygame.gm;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.cymero.tankgirl.master.zhangqu.permission.JPUSH_MESSAGE";
    }
}
