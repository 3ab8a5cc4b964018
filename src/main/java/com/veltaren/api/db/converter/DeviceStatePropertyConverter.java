/*
 * Converts a DeviceState to a JSON string column with Gson and back, so greenDAO can store the
 * nested state object as text. A null value maps to null in both directions.
 */
package com.veltaren.api.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltaren.api.db.entity.DeviceState;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;

public class DeviceStatePropertyConverter implements PropertyConverter<DeviceState, String> {
    @Override
    public DeviceState convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken gives fromJson the reflection type for DeviceState.
        Type type = new TypeToken<DeviceState>() {}.getType();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(DeviceState entityProperty) {
        return entityProperty == null ? null : new Gson().toJson(entityProperty);
    }
}
