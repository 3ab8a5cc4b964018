/* Stands in for PageIndicatorView's animation value type (com.romandanylyk:pageindicatorview, not served). */
package com.rd.animation.data;

public interface Value {
}
