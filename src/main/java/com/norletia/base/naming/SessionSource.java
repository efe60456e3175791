/*
 * Supplies a screen's session id and document to DocumentSessionManager's lifecycle hooks.
 */
package com.norletia.base.naming;

import com.norletia.base.db.document.Document;

public interface SessionSource {
    String getSessionId();
    Document getDocument();
}
