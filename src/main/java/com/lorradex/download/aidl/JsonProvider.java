package com.lorradex.download.aidl;

import org.json.JSONObject;

/**
 * 可返回 JSON 对象的接口。
 */
public interface JsonProvider {

    /**
     * 获取当前对象的 JSON 表示。
     *
     * @return 对象的 JSON 形式。
     */
    JSONObject toJson();
}
