/*
 * Holds the Mode enum that chooses single or multiple selection for swipe items.
 */
package com.hjq.widget.swipelayout.util;

public class Attributes {
    public enum Mode {
        /**
         * 单选
         */
        Single,
        /**
         * 多选
         */
        Multiple}
}
