// Stand-in for Mob APM's com.mob.mobapm.instrumentation.MobInstrumented: the mark its bytecode
// instrumentation leaves on a class; it carries no behaviour.
package com.mob.mobapm.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MobInstrumented {
}
