package com.beltato.supersdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small org.json readers for the SDK's asset files.
 */
public class JSONHelper {

    /**
     * Builds a collectionClass instance holding one elementClass object per entry of the JSON
     * array. Each object is made with the no-arg constructor and its String fields are set from the
     * keys of the same name; other keys are ignored.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> Collection<T> parseCollection(String json, Class<? extends Collection> collectionClass,
            Class<T> elementClass) throws JSONException {
        JSONArray array = new JSONArray(json);
        try {
            Collection<T> result = collectionClass.getDeclaredConstructor().newInstance();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                T element = elementClass.getDeclaredConstructor().newInstance();
                for (Field field : elementClass.getDeclaredFields()) {
                    if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
                            && item.has(field.getName())) {
                        field.setAccessible(true);
                        field.set(element, item.getString(field.getName()));
                    }
                }
                result.add(element);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Builds a Map of the given class with the JSON object's top-level keys and their values as
     * Strings (numbers and booleans as their text, nested values as JSON text).
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Class<T> mapClass) throws JSONException {
        JSONObject object = new JSONObject(json);
        try {
            Map<String, String> map = (Map<String, String>) mapClass.getDeclaredConstructor().newInstance();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return (T) map;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
