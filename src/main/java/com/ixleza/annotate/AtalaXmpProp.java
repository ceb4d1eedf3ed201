package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value XmpFormatter writes as an XMP property.
 * format: a pattern of the value's properties to write instead of the value itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AtalaXmpProp {
    /**
     * An empty format, the default, writes the value itself.
     */
    String format() default "";
}
