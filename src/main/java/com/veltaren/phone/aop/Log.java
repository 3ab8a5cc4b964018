package com.veltaren.phone.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc   : 打印方法的调用（方法名、参数、耗时、返回值），由 {@link LogAspect} 处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Log {

    /**
     * 日志标签
     */
    String value() default "AppLog";
}
