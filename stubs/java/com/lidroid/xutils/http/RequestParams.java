// Replacement for xUtils' RequestParams: body parameters; a File body part makes the body multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    /**
     * Body parameters in the order added; values are String or File.
     */
    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public boolean hasFile() {
        for (Object value : bodyParams.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
