// Stand-in for PermissionsDispatcher's rationale request (permissions.dispatcher.PermissionRequest).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
