/*
 * Intercepts each execution of a method annotated with PermissionNeed, requests that annotation's
 * permissions, and decides by the outcome whether the method body runs. The around advice picks a
 * Context, then passes the permissions, the request code and a callback to
 * PermissionAspectActivity.requestPermissions. On grant the callback resumes the original method.
 * On denial it calls AppSettingsOpener.invokeAnnotatedMethod with the intercepted object, the
 * PermissionDenied or PermissionDeniedForever annotation class, and the request code. A single
 * instance is built in the static initializer.
 */
package org.lornelia.MIAN.permission.aspect;

import android.content.Context;
import android.util.Log;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.ProceedingJoinPoint;
import org.lornelia.MIAN.common.callback.PermissionCallback;
import org.lornelia.MIAN.permission.annotation.PermissionDenied;
import org.lornelia.MIAN.permission.annotation.PermissionDeniedForever;
import org.lornelia.MIAN.permission.annotation.PermissionNeed;
import org.lornelia.MIAN.permission.utils.AppSettingsOpener;
import org.lornelia.MIAN.permission.utils.ApplicationContextHolder;

/**
 * 该类被标注为 AspectJ 的注解方式的切面类
 */
@Aspect
public class PermissionAspect {
    /**
     * Assigned once by the static initializer; it stays null if that initialization threw.
     */
    public static PermissionAspect INSTANCE;

    private static final String TAG = "PermissionAspectTag";
    //    @Pointcut 的表达式
    private final String pointcutExpression = "execution(@org.lornelia.MIAN.permission.annotation.PermissionNeed * *(..)) && @annotation(permissionNeed)";
    /**
     * Keeps the initialization failure so getAspect can report it as the cause.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps class loading from failing, and hasAspect then returns false.
        try {
            PermissionAspect.initAspect();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static PermissionAspect getAspect() {
        if (PermissionAspect.INSTANCE == null) {
            throw new NoAspectBoundException("org.lornelia.MIAN.permission.aspect.PermissionAspect",
                    initError);
        }
        return PermissionAspect.INSTANCE;
    }

    public static boolean hasAspect() {
        return PermissionAspect.INSTANCE != null;
    }

    private static void initAspect() {
        PermissionAspect.INSTANCE = new PermissionAspect();
    }

    /**
     * Binds the matched method's PermissionNeed instance to the parameter so the advice can read
     * its permissions and request code. The empty body is only the carrier for the pointcut.
     */
    @Pointcut("execution(@org.lornelia.MIAN.permission.annotation.PermissionNeed * *(..)) && @annotation(permissionNeed)")
    public void requestPermission(PermissionNeed permissionNeed) {
    }

    @Around("requestPermission(permissionNeed)")
    public void aroundRequestPermission(final ProceedingJoinPoint joinPoint, final PermissionNeed permissionNeed) {
        Log.d(TAG, "pointCut 进入切入点");
        final Context context = getContext(this, joinPoint);
        // The request code defaults to 0 when the annotation leaves it out.
        PermissionAspectActivity.requestPermissions(context, permissionNeed
                .permissions(), permissionNeed.requestCode(), new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                try {
                    // The original body runs only here. Anything it throws is printed and not
                    // passed back to the caller.
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onDenied(int requestCode) {
                Log.d(TAG, "denied is called");
                AppSettingsOpener.invokeAnnotatedMethod(joinPoint.getThis(), PermissionDenied.class,
                        requestCode);
            }

            @Override
            public void onDeniedForever(int requestCode) {
                Log.d(TAG, "deniedForever is called");
                AppSettingsOpener.invokeAnnotatedMethod(joinPoint.getThis(), PermissionDeniedForever.class
                        , requestCode);
            }
        });
    }

    /**
     * 获取上下文(根据被切方法的实例/第一个参数，否则使用应用上下文)
     */
    private Context findContext(ProceedingJoinPoint joinPoint) {
        // Lookup order is the intercepted instance, then the first argument, then the application
        // context. For example, a Fragment method with no arguments gets the application context,
        // because Fragment is not a Context.
        final Object target = joinPoint.getThis();
        if (target instanceof Context) {
            return (Context) target;
        }
        final Object[] arguments = joinPoint.getArgs();
        // Only the first argument is checked, so a Context in any later position is ignored.
        if (arguments.length > 0) {
            if (arguments[0] instanceof Context) {
                return (Context) arguments[0];
            }
            return ApplicationContextHolder.getContext();
        }
        return ApplicationContextHolder.getContext();
    }

    /**
     * Static entry point that delegates to the instance lookup in findContext.
     */
    public static Context getContext(PermissionAspect aspect, ProceedingJoinPoint joinPoint) {
        return aspect.findContext(joinPoint);
    }
}
