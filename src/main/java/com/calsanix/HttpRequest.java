/*
 * Wraps an OkHttpClient to call the parking server. Each public method names one URL constant from
 * HttpUrls and passes its arguments as alternating name/value pairs to get, which puts them in the
 * query string, or to post, which sends them as a form body. Both run the call on the calling
 * thread and pass the response through buffered, which reads the whole body into memory.
 * initOkHttpClient must run before any request, because the client field starts out null.
 */
package com.calsanix;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求: each call runs synchronously (call it off the UI thread) and returns the server's Response,
 * its body already read and the connection released, whatever the status.
 */
public class HttpRequest {
    /**
     * Null until initOkHttpClient runs; once set, every request made through this instance shares
     * it.
     */
    private OkHttpClient okHttpClient = null;

    public void initOkHttpClient() {
        okHttpClient = new OkHttpClient();
        // With both timeouts at 10 seconds, a server that can't be reached or stops answering
        // makes execute throw an IOException instead of blocking indefinitely.
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
    }

    //GET, 参数放在查询串中
    private Response get(String url, Object... params) throws IOException {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        // params alternate between names and values: index i is a String name and i+1 is its
        // value, so the array must have even length. For example, ("company_id", 3) adds
        // company_id=3.
        for (int i = 0; i < params.length; i += 2) {
            // String.valueOf gives the decimal text of ints and floats, so 2.5f becomes "2.5"; the
            // builder percent-encodes both names and values.
            builder.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
        }
        return buffered(okHttpClient.newCall(new Request.Builder().url(builder.build()).build()).execute());
    }

    //POST, 表单参数
    private Response post(String url, Object... params) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Uses the same name/value pairing as get; FormEncodingBuilder sends the pairs as an
            // application/x-www-form-urlencoded body.
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        return buffered(okHttpClient.newCall(new Request.Builder().url(url).post(form.build()).build()).execute());
    }

    //读完并关闭响应体, 之后在UI线程读取body不再访问网络
    private static Response buffered(Response response) throws IOException {
        ResponseBody body = response.body();
        // bytes() reads the body to the end and closes it. newBuilder keeps the status and
        // headers, and the new body holds those bytes under the original content type.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
    }

    public Response post_login(String casher_account, String casher_password) throws IOException {
        return post(HttpUrls.url_login, "casher_account", casher_account, "casher_password", casher_password);
    }

    public Response post_lpnumber(String lp_number, int company_id, int parking_lot_id, int casher_id) throws IOException {
        return post(HttpUrls.url_send_lpnumber, "lp_number", lp_number, "company_id", company_id,
                "parking_lot_id", parking_lot_id, "casher_id", casher_id);
    }

    public Response post_precharge(int charge_record_id, int company_id, int parking_lot_id, int expected_time,
                                   float precharge_fee, String subject) throws IOException {
        // The form key for expected_time is spelled "excepted_time".
        return post(HttpUrls.url_precharge, "charge_record_id", charge_record_id, "company_id", company_id,
                "parking_lot_id", parking_lot_id, "excepted_time", expected_time,
                "precharge_fee", precharge_fee, "subject", subject);
    }

    public Response post_car_has_gone(int record_id) throws IOException {
        return post(HttpUrls.url_car_has_gone, "record_id", record_id);
    }

    public Response get_parking_lot_info(int company_id) throws IOException {
        // The GET endpoints send their ids in the query string, so this call produces
        // ?company_id=3 for company 3.
        return get(HttpUrls.url_parking_lot_info, "company_id", company_id);
    }

    public Response get_today_car_count(int company_id, int parking_lot_id) throws IOException {
        return get(HttpUrls.url_today_car_count, "company_id", company_id, "parking_lot_id", parking_lot_id);
    }

    public Response get_free_parking_lot(int company_id, int parking_lot_id) throws IOException {
        return get(HttpUrls.url_free_parking_lot, "company_id", company_id, "parking_lot_id", parking_lot_id);
    }

    public Response get_cars_in_parkinglot(int company_id, int parking_lot_id) throws IOException {
        return get(HttpUrls.url_cars_in_parkinglot, "company_id", company_id, "parking_lot_id", parking_lot_id);
    }

    public Response get_today_charge_record(int company_id, int parking_lot_id) throws IOException {
        return get(HttpUrls.url_today_charge_record, "company_id", company_id, "parking_lot_id", parking_lot_id);
    }

    public Response get_charging_standard(int parking_lot_id) throws IOException {
        return get(HttpUrls.url_charging_standard, "parking_lot_id", parking_lot_id);
    }

    public Response get_alipay_status(String our_alipay_trade_no) throws IOException {
        return get(HttpUrls.url_alipay_status, "our_alipay_trade_no", our_alipay_trade_no);
    }
}
