/*
 * Marker annotation for fields that carries no values and is kept at runtime, so it can be found
 * on fields by reflection.
 */
package com.miretor.wingdriver.utility.wizard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextVariable {
}
