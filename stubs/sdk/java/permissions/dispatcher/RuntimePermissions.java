// Stand-in for PermissionsDispatcher's @RuntimePermissions: no registry serves the library for the support
// library, and no annotation processor runs here; the dispatcher classes beside the annotated
// classes are written in the form it generates.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
