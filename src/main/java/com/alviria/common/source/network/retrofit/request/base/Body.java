/*
 * Declares the body-building setters for requests that carry a payload (file parameters, JSON,
 * text, bytes or a single file), each returning R so calls chain.
 */
package com.alviria.common.source.network.retrofit.request.base;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Body<R>{

    R params(String key, File file);

    R params(String key, File file, String fileName);

    R addFileParams(String key, List<File> files);

    R addJson(String json);

  
    R addJson(Map<String, Object> jsonMap);

    R addJson(JSONObject jsonObject);

    R addJson(JSONArray jsonArray);

    R addString(String content);

    R addBytes(byte[] bs);

    R addFile(File file);

    R isMultipart(boolean isMultipart); // 强制表单上传
}
