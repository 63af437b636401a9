// Stand-in for the unpublished annotation module's com.example.annotationlib.IsReleaseFilter: on a
// click method, value true lets repeated quick clicks through the click filter; read at run time.
package com.example.annotationlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IsReleaseFilter {
    boolean value();
}
