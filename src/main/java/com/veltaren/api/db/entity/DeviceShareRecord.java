/*
 * Declares an empty class with no fields or methods.
 */
package com.veltaren.api.db.entity;

public class DeviceShareRecord {
}
