/*
 * Posts search and detail requests for resources to the server in the background and passes the
 * parsed JSON reply to the caller's Handler as a Message. Both calls read the server base path and
 * the seccode from InitMainApplication.getValbyKey, so those keys must be set before either call.
 * Callers tell the replies apart by msg.what: 10101 carries the list and 10106 carries the detail
 * map. If parsing throws, the exception is swallowed and the handler receives nothing.
 */
package com.dravevel.android.yibin.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * @see 获取资源数据
 */
public class GetReourceData {

    /**
     * @see
     * 设置网络数据
     */
    public static void setNetData(String page, String rows, String keyword, String type, String isRecommend, String way, final Handler handler) {

        // The list request is sent only when HelpUtils.canDoning() is true. Otherwise no request
        // goes out and the handler never gets a message.
        if (HelpUtils.canDoning()) {
            Map<String, String> paramsmap = new HashMap<>();
            paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
            paramsmap.put("key", keyword);
            paramsmap.put("type", type);
            paramsmap.put("recommend", isRecommend);
            paramsmap.put("page", page);
            paramsmap.put("rows", rows);
            paramsmap.put("way", way);
            // The endpoint path is appended directly to the configured serverpath string. Every
            // argument is sent as-is, including nulls.
            new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do", paramsmap, 1L, new CompleteFuncData() {
                @Override
                public void success(String result) {
                    Log.e(result);
                    try {
                        // 解析返回的资源列表并交给handler
                        ArrayList<HashMap<String, Object>> listvaluesnet = (ArrayList) JSONUtils.getListfromJsonRows(result);
                        Message msg = new Message();
                        // 10101 is the code the receiving handler must switch on to find the
                        // ArrayList of row maps in msg.obj.
                        msg.what = 10101;
                        msg.obj = listvaluesnet;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
            }).execute();
        }
    }


    /**
     * @see 获取资源详情数据
     */
    public static void getResourceDetail(final String dataid, final Handler handler) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("id", dataid);
        // Unlike setNetData, this request is not gated by HelpUtils.canDoning().
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/resoureDetail.do", paramsmap, 1L, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                try {
                    Map<String, Object> map = JSONUtils.getObjfromJson(result);
                    Message msg = new Message();
                    // 10106 marks a detail reply, and msg.obj holds the single parsed object map.
                    msg.what = 10106;
                    msg.obj = map;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
                // closeLoading sits outside the try, so the loading indicator closes after any
                // successful response, even one that failed to parse.
                PhoneUtils.closeLoading();

            }
        }).execute();
    }
}
