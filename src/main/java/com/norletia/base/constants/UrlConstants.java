/*
 * Holds service base URLs as strings that are implicitly public, static and final, declared on an
 * annotation type that is kept only in source. MARK_INT_URL and MARK_INT_BACKUP_URL hold the same
 * value.
 */
package com.norletia.base.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UrlConstants {
    String OWL_URL = "https://prod.service.example";

    String OWL_TEST_URL = "http://test.service.example";

    String MARK_INT_URL = "http://review.service.example";
    String MARK_INT_BACKUP_URL = "http://review.service.example";

}
