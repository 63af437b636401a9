package com.sk.weichat.util;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sk.weichat.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 用来简化 new Thread() 操作。
 * <p/>
 * 使用 executor 来更好的管理线程
 */
public class AsyncUtils {
    /**
     * 执行 executor
     */
    public static ExecutorService executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    /**
     * 错误处理
     */
    private static ThrowingConsumer<Throwable> errorHandler = (error) -> { AppLogger.error("异步操作崩溃，", error); };

    private AsyncUtils() {
    }

    /**
     * 在当前主线程延时执行任务。
     * Executes a task on main thread with an delay.
     *
     * @param context 依赖。Dependency
     * @param runner  执行函数。A function to be executed.
     * @param delay   延时。Delay milliseconds.
     */
    public static void runOnMainDelayed(Context context, final ThrowingConsumer<Context> runner, long delay) {
        // Exceptions from runner are rethrown unchecked on the main looper, where nothing here
        // catches them.
        MainHandlerHolder.handler.postDelayed(() -> {
            try {
                runner.apply(context);
            } catch (Exception exc) {
                throw new IllegalStateException(exc);
            }
        }, delay);
    }

    /**
     * 从当前线程在主线程执行任务。
     * Executes a task on main thread.
     *
     * @param context 依赖。dependency
     * @param runner  执行函数。A function will be executed.
     */
    public static void runOnMain(Context context, final ThrowingConsumer<Context> runner) {
        // Already on the main thread: runs inline before returning, so a failure reaches the
        // caller wrapped in IllegalStateException.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            try {

                runner.apply(context);
            } catch (Exception exc) {
                throw new IllegalStateException(exc);
            }
        } else {
            MainHandlerHolder.handler.post(() -> {
                try {
                    runner.apply(context);
                } catch (Exception exc) {
                    throw new IllegalStateException(exc);
                }
            });
        }
    }

    public static void runOnMainFromFragment(final Fragment fragment, final ThrowingConsumer<Context> runner) {
        // getActivity() is null while the fragment is detached; runner then receives null.
        runOnMain(fragment.getActivity(), runner);
    }

    public static void runOnMainFromFragment(final androidx.fragment.app.Fragment fragment, final ThrowingConsumer<Context> runner) {
        runOnMain(fragment.getActivity(), runner);
    }

    /**
     * 提交一个异步任务到线程池。
     * <p/>
     * 提交一个异步任务到线程池。线程中处理异常会自动作为错误日志上报。
     *
     * @param owner  任务运行时依赖。Owner of the task, and the owner reference will be weak reference in the task.
     * @param runner 被执行的异步任务。The runner will be executed in another thread.
     * @param <T>    依赖类型。Type of owner, will used as generic type of WeakRefRunner.
     * @return 异步任务句柄。A handle of the async task.
     */
    public static <T> Future<?> submitWeakTask(final T owner, final ThrowingConsumer<WeakRefRunner<T>> runner) {
        return submitWeakTaskHandledOn(owner, errorHandler, executor, runner);
    }

    public static <T> Future<?> submitWeakTaskOn(final T owner, final ExecutorService executor, final ThrowingConsumer<WeakRefRunner<T>> runner) {
        return submitWeakTaskHandledOn(owner, errorHandler, executor, runner);
    }

    /**
     * 提交一个异步任务到线程池。
     * <p>
     * 提交一个异步任务到线程池。如果错误处理器不为空，则线程中处理异常会使用错误处理器处理。
     *
     * @param owner        Owner dependency.
     * @param errorHandler 错误处理器。The error handler. If non-null, the handler will be called if "runner" throws a exception.
     * @param runner       异步任务。A async task to be executed in the thread pool.
     * @param <T>          依赖类型。Type of owner, will used as generic type of WeakRefRunner.
     * @return 异步任务句柄。 A handle of the async task.
     */
    public static <T> Future<?> submitWeakTaskHandled(
            final T owner, final ThrowingConsumer<Throwable> errorHandler, final ThrowingConsumer<WeakRefRunner<T>> runner) {
        return submitWeakTaskHandledOn(owner, errorHandler, executor, runner);
    }

    public static <T> Future<?> submitWeakTaskHandledOn(
            final T owner, final ThrowingConsumer<Throwable> errorHandler, final ExecutorService executor, final ThrowingConsumer<WeakRefRunner<T>> runner) {
        // Only a weak reference to owner enters the task, so a queued or running task does not
        // keep an Activity or Fragment alive; runner must check ref.get() for null.
        final WeakRefRunner<T> wrappedRunner = new WeakRefRunner<>(new WeakReference<>(owner));
        return executor.submit(() -> {
            try {
                runner.apply(wrappedRunner);
            } catch (Throwable error) {
                if (errorHandler != null) {
                    try {
                        errorHandler.apply(error);
                    } catch (Exception exc) {
                        throw new IllegalStateException(exc);
                    }
                }
            }
        });
    }

    /**
     * 在线程池执行一个异步任务，并在等待任务返回的时候可以处理其中的异常。
     *
     * @param runner 异步任务。Async task to be executed in the thread pool.
     * @param <R>    返回类型。Return type of the "runner".
     * @return 异步任务返回值。The return value of the "runner".
     */
    public static <R> R callSync(Callable<R> runner) {
        return callSyncWith(errorHandler, executor, runner);
    }

    public static <R> R callSyncWith(ThrowingConsumer<Throwable> errorHandler, final ExecutorService executor, Callable<R> runner) {
        // The handler sees the failure on the pool thread, then it is rethrown so future.get()
        // fails as well.
        Future<R> future = executor.submit(() -> {
            try {
                return runner.call();
            } catch (Throwable throwable) {
                if (errorHandler != null) {
                    errorHandler.apply(throwable);
                }
                throw throwable;
            }
        });
        try {
            // Blocks the caller until the task ends; calling this from tasks on the same pool can
            // leave every thread waiting.
            return future.get();
        } catch (Exception exc) {
            // Task failures arrive as ExecutionException and interruption as InterruptedException;
            // both leave as IllegalStateException.
            throw new IllegalStateException(exc);
        }

    }

    /**
     * 包装静态内部类，运行时控制依赖引用为弱引用，防止对象持有泄漏。
     *
     * @param <T> 依赖类型
     */
    public static class WeakRefRunner<T> {
        public WeakReference<T> ref;

        public WeakRefRunner(WeakReference<T> ref) {
            this.ref = ref;
        }

        /**
         * The owner is resolved once, now; if alive, the posted lambda holds it strongly until it
         * runs. Returns false and posts nothing once the owner is collected.
         */
        public boolean postToMainDelayed(final ThrowingConsumer<T> runner, long delay) {
            T byRef = ref.get();
            if (byRef != null) {
                MainHandlerHolder.handler.postDelayed(() -> {
                    try {
                        runner.apply(byRef);
                    } catch (Exception exc) {
                        throw new IllegalStateException(exc);
                    }
                }, delay);
                return true;
            }
            return false;
        }

        public boolean postToMain(final ThrowingConsumer<T> runner) {
            T byRef = ref.get();
            if (byRef != null) {
                // On the main thread the runner runs inline before this returns.
                if (Looper.getMainLooper().equals(Looper.myLooper())) {
                    try {
                        runner.apply(byRef);
                    } catch (Exception exc) {
                        throw new IllegalStateException(exc);
                    }
                } else {
                    MainHandlerHolder.handler.post(() -> {
                        try {
                            runner.apply(byRef);
                        } catch (Exception exc) {
                            throw new IllegalStateException(exc);
                        }
                    });
                }
                return true;
            }
            return false;
        }
    }

    // Handler
    private static class MainHandlerHolder {
        /**
         * The holder class defers creating the main Handler until first use.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());
    }

    public interface ThrowingFunction<T, R> {
        R apply(T source) throws Exception;
    }

    public interface ThrowingConsumer<T> {
        void apply(T source) throws Exception;
    }
}
