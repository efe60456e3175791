/*
 * Stands in for the Tencent Cloud SDK's credentials with a lifetime, which are not served.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    /** True while the credentials have not expired. */
    boolean isValid();
}
