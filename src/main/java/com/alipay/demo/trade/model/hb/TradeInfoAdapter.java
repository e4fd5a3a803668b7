/*
 * Serializes a list of TradeInfo for Gson and picks the form from the first element alone: POS
 * entries become one string, and anything else goes through the context's normal serialization.
 * When Utils.isListEmpty reports the list empty, the result stays null.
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
 * 将交易信息json序列化<br/>
 * 如果交易信息为PosTradeInfo，直接拼接为字符串；<br/>
 * 否则交由序列化上下文处理
 *
 */
public class TradeInfoAdapter implements JsonSerializer<List<TradeInfo>> {
    @Override
    public JsonElement serialize(List<TradeInfo> tradeInfoList, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonElement jsonElement = null;
        if(!Utils.isListEmpty(tradeInfoList)){
            //根据第一个交易信息的类型决定序列化方式
            TradeInfo tradeInfo = tradeInfoList.get(0);
            //POS交易信息
            if(tradeInfo instanceof PosTradeInfo){
                // The toString outputs of all elements are concatenated with no separator, so any
                // later element that is not a PosTradeInfo is also rendered by its toString.
                jsonElement = new JsonPrimitive(StringUtils.join(tradeInfoList, ""));
            }
            //其他交易信息
            else{
                jsonElement = jsonSerializationContext.serialize(tradeInfoList);
            }
        }
        return jsonElement;
    }
}
