/*
 * Declares an empty class with no fields or methods.
 */
package com.veltaren.api.db.database;

public class EncryptedMigrationHelper {
}
