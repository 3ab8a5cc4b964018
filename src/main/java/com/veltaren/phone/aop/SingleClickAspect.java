/*
 * Keeps the time and tag of the most recent click in one process-wide instance returned by
 * aspectOf(), so every caller compares against the same last click; the four static methods only
 * get or set those two fields on the instance passed in.
 */
package com.veltaren.phone.aop;

/**
 * desc   : {@link SingleClick} 切面：保存上一次点击的时间和标记
 *
 * 调用方里已经是织入后的代码，判断逻辑内联在调用方，通过 ajc 生成的访问方法读写这里的字段，
 * 所以这里是一个普通类，按 ajc 的命名写出这些访问方法
 */
public final class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 最近一次点击的时间 */
    private long mLastTime;
    /** 最近一次点击的标记 */
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Until a setter has run, the getters return the field defaults 0 and null.
     */
    public static long ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static String ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String value) {
        aspect.mLastTag = value;
    }
}
