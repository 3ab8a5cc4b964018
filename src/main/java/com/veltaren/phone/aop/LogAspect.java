/*
 * Wraps each @Log method through one shared instance: it logs the call with its arguments, runs it
 * through proceed(), then logs elapsed time and result under the annotation's tag, or "AppLog"
 * when none is given.
 */
package com.veltaren.phone.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.Arrays;

import timber.log.Timber;

/**
 * desc   : {@link Log} 切面：记录方法的调用和返回
 *
 * 调用方里已经是织入后的代码（aspectOf() + aroundJoinPoint），所以这里是一个普通类，不再织入
 */
public final class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 打印方法名和参数，执行方法，再打印耗时和返回值
     */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, Log log) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String method = signature.getDeclaringType().getSimpleName() + "." + signature.getName();
        String tag = log != null ? log.value() : "AppLog";
        Timber.tag(tag).d("⇢ %s(%s)", method, Arrays.toString(joinPoint.getArgs()));
        long startNanos = System.nanoTime();
        Object result = joinPoint.proceed();
        // Integer division truncates, so 2,999,999 ns logs as 2 ms; if proceed() throws, the
        // exception passes up and no return line is logged.
        long millis = (System.nanoTime() - startNanos) / 1_000_000;
        Timber.tag(tag).d("⇠ %s [%d ms] = %s", method, millis, result);
        return result;
    }
}
