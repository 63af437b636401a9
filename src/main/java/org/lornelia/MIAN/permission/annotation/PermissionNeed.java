package org.lornelia.MIAN.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注当前方法在动态权限允许后才会执行
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionNeed {
    /**
     * 申请的权限数组
     */
    String[] permissions();

    /**
     * 权限申请对应的代码，并且会作为对应{@link PermissionDenied} {@link PermissionDeniedForever}中处理结果的拒绝时的判断依据
     * 如果当前的处理行为未出现拒绝情况，无需传递
     */
    int requestCode() default 0;
}
