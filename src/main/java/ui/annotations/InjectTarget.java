/*
 * Marker annotation for parameters, methods and fields, kept in class files only.
 */
package ui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface InjectTarget {
}
