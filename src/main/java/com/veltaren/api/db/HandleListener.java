/*
 * Callback interface whose one method signals that an operation finished.
 */
package com.veltaren.api.db;

public interface HandleListener {
    void onCompleted();
}
