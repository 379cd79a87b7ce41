/*
 * Collects request parameters in insertion order: text values by key in urlParamsMap, and files
 * with their upload names in fileParamsMap. Every typed value overload turns its value into a
 * string and goes through the single-string put, so the replace rule is the same for all types.
 * File puts always append.
 */
package com.alviria.common.source.network.retrofit.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 请求参数：普通参数和文件参数，一个键可以有多个值
 */
public class HttpParams implements Serializable {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /**
     * isReplace 不传或为 true 时替换该键已有的值，为 false 时追加
     */
    public void put(String key, String value, boolean... isReplace) {
        // Replacing removes the key and then re-adds it, so the key moves to the end of the order.
        // Example: put("a","1") then put("a","2",false) gives a=[1,2]; a following put("a","3")
        // gives a=[3].
        if (isReplace.length == 0 || isReplace[0]) urlParamsMap.remove(key);
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * The same isReplace flag applies to every entry of the map.
     */
    public void put(Map<String, String> params, boolean... isReplace) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue(), isReplace);
        }
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, char value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    /**
     * The upload name defaults to the file's own name.
     */
    public void put(String key, File file) {
        put(key, file, file.getName());
    }

    /**
     * Files under one key accumulate. There is no replace option, so repeated calls add more
     * parts.
     */
    public void put(String key, File file, String fileName) {
        List<FileWrapper> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(new FileWrapper(file, fileName));
    }

    /**
     * An empty list adds nothing and creates no key.
     */
    public void putFileParams(String key, List<File> files) {
        for (File file : files) {
            put(key, file);
        }
    }

    /**
     * 文件及上传时使用的文件名
     */
    public static class FileWrapper implements Serializable {
        public File file;
        public String fileName;

        public FileWrapper(File file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }
    }
}
