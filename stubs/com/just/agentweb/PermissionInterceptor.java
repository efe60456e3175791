// Stand-in for AgentWeb's com.just.agentweb.PermissionInterceptor: the hook that may veto a
// permission a page asks for. The project only hands it on.
package com.just.agentweb;

public interface PermissionInterceptor {
}
