package com.example.annotationlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the unpublished annotation module's IsReleaseFilter: a click method marked
 * {@code @IsReleaseFilter(true)} is let through ClickFilterAspect's repeat-tap filter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IsReleaseFilter {
    boolean value();
}
