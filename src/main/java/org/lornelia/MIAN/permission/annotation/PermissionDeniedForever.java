package org.lornelia.MIAN.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当用户勾选不再提示时运行的方法
 * 参数和 {@link PermissionDenied } 一致
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionDeniedForever {
}
