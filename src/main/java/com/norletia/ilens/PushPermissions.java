/*
 * Holds push-related permission name strings as constants in a nested static class; neither class
 * has state or behavior.
 */
package com.norletia.ilens;

public final class PushPermissions {

    /**
     * Holds names of various Push service-related permissions.
     */
    public static final class PushPermissionNames {

        /**
         * 推送消息权限
         */
        public static final String MESSAGE_PERMISSION = "com.norletia.scanner.push.permission.MESSAGE";
        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.norletia.scanner.permission.MIPUSH_RECEIVE";
        /**
         * 当前应用自定义权限
         */
        public static final String C2D_MESSAGE_PERMISSION = "com.norletia.scanner.permission.C2D_MESSAGE";
    }
}
