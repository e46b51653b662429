// Stand-in for PermissionsDispatcher's PermissionRequest: no registry serves the library for the
// support library. A rationale dialog calls proceed() to ask the system, cancel() to give up.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
