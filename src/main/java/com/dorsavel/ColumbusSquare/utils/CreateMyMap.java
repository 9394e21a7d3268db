/*
 * Builds an insertion-ordered map from parallel key and value arrays. values needs at least as
 * many entries as keys, and a repeated key keeps its first position but takes the last value.
 */
package com.dorsavel.ColumbusSquare.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 生成请求参数
 */
public class CreateMyMap {

    /**
     * keys 和 values 按下标一一对应
     */
    public static <T> Map<String, T> createMap(String[] keys, T[] values) {
        Map<String, T> map = new LinkedHashMap<String, T>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
