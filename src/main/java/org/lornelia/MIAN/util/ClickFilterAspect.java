/*
 * AspectJ aspect that wraps every View.OnClickListener.onClick and drops repeated clicks on the
 * same view. A click is skipped when it targets the same View as the last recorded click less than
 * 1000 ms later. A method annotated IsReleaseFilter(true) bypasses the check and is never
 * recorded. A single instance is created in the static initializer and served by aspectOf, and
 * lastClickTime and clickedView live on that instance.
 */
package org.lornelia.MIAN.util;

import android.view.View;

import com.example.annotationlib.IsReleaseFilter;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * @Description: 点击事件过滤器
 */
@Aspect
public class ClickFilterAspect {

    // 重复点击事件时间差--毫秒
    private final long filterIntervalMillis = 1000;

    // 上次点击事件的时间戳
    private long lastClickTime = 0;

    // 具体的点击事件view
    private View clickedView;


    /**
     * Static accessors used by aroundClick instead of reading the fields directly.
     */
    public static long getLastClickTime(ClickFilterAspect aspect) {
        return aspect.lastClickTime;
    }

    public static View getClickedView(ClickFilterAspect aspect) {
        return aspect.clickedView;
    }
    // 切面单例，类加载时创建
    public static ClickFilterAspect instance =null ;

    public static boolean isBound(){
        return instance!=null;
    }
    public static void dispatchClick(ClickFilterAspect thisAspectInstance, ProceedingJoinPoint joinPoint, boolean isRelease){
        thisAspectInstance.proceedClick(joinPoint,isRelease);
    }

    /**
     * Throws NoAspectBoundException, carrying the failure recorded by the static initializer, if
     * the instance could not be created.
     */
    public static ClickFilterAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("org.lornelia.MIAN.util.ClickFilterHook", initError);
        } else {
            return instance;
        }
    }

    private static void createAspect() {
        instance = new ClickFilterAspect();
    }
    private static Throwable initError = null;
    static{
        try {
            createAspect();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public ClickFilterAspect(){
    }


    /**
     * Because this is an around advice, the original onClick runs only if proceed is reached
     * through dispatchClick.
     */
    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    public void aroundClick(ProceedingJoinPoint joinPoint) {
        LogUtils.log("clickFilterHook","clickFilterHook is called");
        // 获取注解
        boolean isReleaseFilter = false;
        // `Signature` 是 AspectJ 中的一个接口，用于描述被拦截方法的签名信息。它是 `ProceedingJoinPoint` 接口的方法返回值，
        // 表示被拦截方法的签名信息。当使用 `@Around` 注解拦截方法时，可以通过 `ProceedingJoinPoint` 接口的 `getSignature()`
        // 方法获取到被拦截方法的签名信息。
        Signature signature = joinPoint.getSignature(); // 获取方法签名
        // Reads the annotation from the intercepted method. Without IsReleaseFilter, or with value
        // false, debouncing applies.
        Method method = ((MethodSignature) signature).getMethod(); // 获取方法对象
        if (method != null) {
            IsReleaseFilter filter = method.getAnnotation(IsReleaseFilter.class);// 获取方法上的注解
            if (filter != null) {
                isReleaseFilter = filter.value();
                LogUtils.log("clickFilterHook","isReleaseFilter init: " + isReleaseFilter);
            }
        }
        LogUtils.log("clickFilterHook","isReleaseFilter: " + isReleaseFilter);

        // For example, if view A is recorded at t=0, another click on A at t=600 is dropped, a
        // click on B at t=600 runs and records B, and a click on A at t=1200 runs.
        if (!isReleaseFilter &&
                (System.currentTimeMillis() - getLastClickTime(this) < filterIntervalMillis)) {
            // Compares by identity with the first argument of onClick. A dropped click does not
            // refresh the timestamp, so the window counts from the last click that ran.
            if(getClickedView(this)!=null && getClickedView(this) == joinPoint.getArgs()[0]) {
                LogUtils.log("clickFilterHook","重复点击,已过滤");
                return;
            }else{
                dispatchClick(this, joinPoint, isReleaseFilter);
            }
        }
        else {
            dispatchClick(this, joinPoint, isReleaseFilter);
        }
    }

    /**
     * Records the view and the time before calling proceed, so a listener that throws still counts
     * as a click. Any Throwable from the listener is logged and swallowed.
     */
    private void proceedClick(ProceedingJoinPoint joinPoint, boolean isReleaseFilter){
        try {
            // A call without arguments runs without being recorded.
            if (joinPoint.getArgs().length == 0) {
                joinPoint.proceed();
                return ;
            }
            // Exempt clicks skip recording, so they never start a window that would block a later
            // click.
            if(!isReleaseFilter) {
                // 用于防抖、去重等应用场景
                clickedView = (View) joinPoint.getArgs()[0];
                lastClickTime = System.currentTimeMillis(); // 记录本次点击事件的时间戳
            }
            LogUtils.log("clickFilterHook","执行点击事件");
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.log("clickFilterHook",e.getMessage());
        }
    }




}
