/* Stand-in for the PermissionsDispatcher library (not served): a permission request the user is asked to accept. */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
