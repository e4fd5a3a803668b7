/*
 * Turns a list of ExceptionInfo into a single JSON string for Gson by joining each element's
 * toString with "|", and yields null instead when Utils.isListEmpty reports the list empty.
 */
package com.alipay.demo.trade.model.hb;

import com.alipay.demo.trade.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 将交易异常信息Json序列化<br/>
 * 异常信息列表用"|"分隔
 *
 */
public class ExceptionInfoAdapter implements JsonSerializer<List<ExceptionInfo>> {
    @Override
    public JsonElement serialize(List<ExceptionInfo> exceptionInfos, Type type,
                                 JsonSerializationContext jsonSerializationContext) {
        // For two entries that print as A and B, the result is the JSON string "A|B".
        return Utils.isListEmpty(exceptionInfos) ? null : new JsonPrimitive(StringUtils.join(exceptionInfos, "|"));
    }
}
