/*
 * Buffers statistics strings from four request types in static lists and sends them together in
 * one merged request. addData appends under the class lock and registers the list in originMap. A
 * send starts when the combined count reaches MAX_CAPACITY, or at once for a startup with sendNow.
 * The send joins each non-empty list into dataMap, clears the buffers and posts dataMap. dataMap
 * is cleared when the response or error arrives.
 */
package com.app.statistics.util;

import com.app.statistics.api.BaseObserver;
import com.app.statistics.api.StatisticsJsonBody;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeHttpUtil {

    //累计达到该条数时合并发送
    public static int MAX_CAPACITY = 20;

    /**
     * One buffer per request type, each holding raw strings in arrival order until the next send
     * clears it.
     */
    private static List<String> baseVisitStatList = new ArrayList<>();
    private static List<String> visitStatList = new ArrayList<>();
    private static List<String> eventStatList = new ArrayList<>();
    private static List<String> startUpStatList = new ArrayList<>();

    /**
     * dataMap holds one joined string per non-empty type for the request body. originMap points
     * each type name at its buffer and regains a key only after that type receives data again
     * following a send.
     */
    private static Map<String, String> dataMap = new HashMap<>();
    private static Map<String, List<String>> originMap = new HashMap<>();

    /**
     * action picks the buffer: 0 startup, 1 base visit, 2 visit, 3 event. Any other value adds
     * nothing but still runs the capacity check. sendNow is used only for action 0.
     */
    public static void addData(int action, String data, boolean sendNow) {
        synchronized (MergeHttpUtil.class) {
            try {
                if (action == 0) {
                    //deviceStartup请求
                    startUpStatList.add(data);
                    originMap.put("deviceStartUp", startUpStatList);
                    // This flushes every buffered type, not just startups, and skips the capacity
                    // check.
                    if (sendNow) {
                        sendBaseVisitStat();
                        return;
                    }
                } else if (1 == action) {
                    baseVisitStatList.add(data);
                    originMap.put("visitBase", baseVisitStatList);
                } else if (2 == action) {
                    //访问请求
                    visitStatList.add(data);
                    originMap.put("visit", visitStatList);
                } else if (3 == action) {
                    //事件请求
                    eventStatList.add(data);
                    originMap.put("event", eventStatList);
                }
                // Example: with MAX_CAPACITY 20 and 12 visit plus 7 event strings held, one more
                // event brings the total to 20, and all 20 are sent.
                if (compareData()) {
                    sendBaseVisitStat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from addData, so it runs while the class lock is held.
     */
    private static void sendBaseVisitStat() {
        try {
            // Each type is set from its buffer when non-empty and removed otherwise, so a type
            // left in dataMap from an earlier batch is not sent again.
            if (originMap.get("deviceStartUp") != null && originMap.get("deviceStartUp").size() > 0) {
                dataMap.put("deviceStartUp", CollectionUtils.toString(originMap.get("deviceStartUp")));
            } else {
                dataMap.remove("deviceStartUp");
            }
            if (originMap.get("event") != null && originMap.get("event").size() > 0) {
                dataMap.put("event", CollectionUtils.toString(originMap.get("event")));
            } else {
                dataMap.remove("event");
            }
            if (originMap.get("visit") != null && originMap.get("visit").size() > 0) {
                dataMap.put("visit", CollectionUtils.toString(originMap.get("visit")));
            } else {
                dataMap.remove("visit");
            }
            if (originMap.get("visitBase") != null && originMap.get("visitBase").size() > 0) {
                dataMap.put("visitBase", CollectionUtils.toString(originMap.get("visitBase")));
            } else {
                dataMap.remove("visitBase");
            }
            // The buffers are cleared before the request is made, so the batch now exists only in
            // dataMap and a failed request does not refill them.
            baseVisitStatList.clear();
            startUpStatList.clear();
            visitStatList.clear();
            eventStatList.clear();
            originMap.clear();
            // The request runs on the io scheduler, and its callbacks run on the Android main
            // thread, outside the class lock.
            StatisticsRetrofitUtils.INSTANCE.getSevice().mergeData(new StatisticsJsonBody(dataMap))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(JsonObject s) {
                            super.onNext(s);
                            try {
                                dataMap.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                // On error the batch is discarded just as on success; nothing is
                                // retried.
                                dataMap.clear();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the sizes of the buffers registered in originMap, which counts only entries added since
     * the last send. Any exception yields false.
     */
    private static boolean compareData() {
        try {
            int allCapacity = 0;
            if (originMap.get("deviceStartUp") != null && originMap.get("deviceStartUp").size() > 0) {
                allCapacity += originMap.get("deviceStartUp").size();
            }
            if (originMap.get("event") != null && originMap.get("event").size() > 0) {
                allCapacity += originMap.get("event").size();
            }
            if (originMap.get("visit") != null && originMap.get("visit").size() > 0) {
                allCapacity += originMap.get("visit").size();
            }
            if (originMap.get("visitBase") != null && originMap.get("visitBase").size() > 0) {
                allCapacity += originMap.get("visitBase").size();
            }
            if (allCapacity >= MAX_CAPACITY) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses a JSON object string into a map; with Gson's default mapping, numbers become Double
     * and nested objects become maps.
     */
    public static HashMap<String, Object> getJsonMap(String data) {
        Gson gson = new Gson();
        HashMap<String, Object> map = gson.fromJson(data, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return map;
    }
}
