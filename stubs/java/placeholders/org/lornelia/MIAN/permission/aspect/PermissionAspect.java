package org.lornelia.MIAN.permission.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;

/**
 * PLACEHOLDER of issue 13's PermissionAspect (asks the permissions, then runs the method); this one runs it at once, only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 13's.
 */
public class PermissionAspect {
    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect getAspect() {
        return INSTANCE;
    }

    public void aroundRequestPermission(ProceedingJoinPoint joinPoint, PermissionNeed permissionNeed) {
        try {
            joinPoint.proceed();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
