/*
 * Sends authenticated POST requests to five endpoints on the host from MEHostConstant: a paged
 * index list, one item's detail, a new upload, a modify of an existing item, and a single image
 * upload. Each method builds a MyParams map and passes it with a PalauCallback to NetworkUtils,
 * and that callback translates the parsed DataResult into the caller's CallBack. Code 0 with
 * usable data goes to onSuccess, and a nonzero code passes the server's code and message to
 * onFailure. A null result or a caught exception becomes code -1 with ERROR.DATA, and a transport
 * failure becomes -1 with ERROR.PARSE for JSON syntax errors or ERROR.NET otherwise. The image
 * upload converts and compresses the file before it is sent.
 */
package com.synero.module.mobileedit.http;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.network.utils.ImageUtils;
import com.synero.module.framework.utils.PathUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.mobileedit.bean.MEDetailBean;
import com.synero.module.mobileedit.bean.MEIndexBean;
import com.synero.module.mobileedit.constant.MEHostConstant;

import java.io.File;

/**
 * @描述: 自媒体
 */
public class HttpService {
    /**
     * The endpoint constants below are concatenated once, when the class initialises. Reassigning
     * BASE_URL afterwards therefore changes none of them.
     */
    private static String BASE_URL = MEHostConstant.MoileEdit_Host;

    //自媒体稿件列表
    private static String ME_INDEX_LIST = BASE_URL + "api_v4/mobileedit/index";
    //自媒体-投稿上传
    private static String ME_NEWS_UPLOAD = BASE_URL + "api_v4/mobileedit/upload";
    //自媒体详情
    private static String ME_NEWS_DETAIL = BASE_URL + "api_v4/mobileedit/detail";
    //自媒体-修改并重新发布
    private static String ME_NEWS_MODIFY = BASE_URL + "api_v4/mobileedit/modify";
    //自媒体-投稿图片上传
    private static String ME_IMAGES_UPLOAD = BASE_URL + "api_v4/mobileedit/uploadimage";

    /**
     * 自媒体稿件列表
     *
     * @param TAG
     * @param page
     * @param callBack
     */
    public static void getMEIndexList(final String TAG, int page, final CallBack<ListData<MEIndexBean>> callBack) {
        MyParams params = new MyParams();
        // The page number is sent as its decimal string, so page 2 becomes "2".
        params.put("page", page + "");
        // The body is parsed into a DataResult wrapping a ListData of MEIndexBean, and the
        // anonymous callback below maps it onto the caller's callback.
        NetworkUtils.POSTAuthCode(TAG, ME_INDEX_LIST, params, new PalauCallback<DataResult<ListData<MEIndexBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<MEIndexBean>> result) {
                if (result != null) {
                    try {
                        // Success needs both code 0 and non-null data. Code 0 with null data is
                        // reported through onFailure with code "0" and the server's message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        // Returning here skips the generic DATA failure below, which is reached
                        // only when this branch finished without an exception.
                        return;
                    } catch (Exception e) {
                        // An exception thrown inside the branch is only printed, and control falls
                        // through to the DATA failure. This includes one raised by the caller's
                        // own onSuccess, so such a caller then also receives onFailure.
                        e.printStackTrace();
                    }
                }
                // This runs for a null result or after a caught exception, and its code here is
                // "-1".
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A JsonSyntaxException means the body arrived but could not be parsed, so it is
                // reported as PARSE. Any other error, including a null one, fails the instanceof
                // test and is reported as NET.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });

    }

    /**
     * 自媒体详情
     *
     * @param TAG
     * @param id
     * @param callBack
     */
    public static void getNewsDetail(final String TAG, String id, final CallBack<MEDetailBean> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        // The result mapping is the same as for the list request, with a single MEDetailBean as
        // payload and the item id as the only parameter.
        NetworkUtils.POSTAuthCode(TAG, ME_NEWS_DETAIL, params, new PalauCallback<DataResult<MEDetailBean>>() {
            @Override
            public void onSuccess(DataResult<MEDetailBean> result) {
                if (result != null) {
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 自媒体投稿上传
     *
     * @param TAG
     * @param title
     * @param content
     * @param images
     * @param callBack
     */
    public static void setNewsUpload(final String TAG, String title, String content, String images, final CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("title", title);
        params.put("content", content);
        // The images value is sent as one string exactly as given; this method neither splits nor
        // joins it.
        params.put("images", images);
        NetworkUtils.POSTAuthCode(TAG, ME_NEWS_UPLOAD, params, new PalauCallback<DataResult<String>>() {
            @Override
            public void onSuccess(DataResult<String> result) {
                if (result != null) {
                    try {
                        // On success the caller receives the string the server puts in data.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 自媒体投稿修改
     *
     * @param TAG
     * @param id
     * @param title
     * @param content
     * @param images
     * @param callBack
     */
    public static void setModifyNews(String TAG, String id, String title, String content, String images, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);
        // The raw DataResult type is used, so no specific payload class is requested for parsing.
        NetworkUtils.POSTAuthCode(TAG, ME_NEWS_MODIFY, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                if (result != null) {
                    try {
                        // Only the code is checked here, and the whole DataResult rather than its
                        // data is handed to the caller. A response with code 0 and null data
                        // therefore still counts as success.
                        if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 自媒体编辑上传图片
     *
     * @param TAG
     * @param filePath
     * @param callBack
     */
    public static void setUpLoadImages(final String TAG, String filePath, final CallBack<String> callBack) {
        // The params map stays empty, so the file is the only thing sent besides what NetworkUtils
        // adds.
        MyParams params = new MyParams();
        // The test matches ".png" anywhere in the path, and replace changes every occurrence. For
        // example, /pics/a.png is converted into /pics/a.jpg, and that new path is used from here
        // on. A mixed case such as ".Png" matches neither branch, so the file is sent unconverted.
        if (filePath.contains(".png")) {
            ImageUtils.convertPngToJpg(filePath, filePath.replace(".png", ".jpg"));
            filePath = filePath.replace(".png", ".jpg");
        } else if (filePath.contains(".PNG")) {
            ImageUtils.convertPngToJpg(filePath, filePath.replace(".PNG", ".jpg"));
            filePath = filePath.replace(".PNG", ".jpg");
        }

        File file = new File(filePath);
        // The uploaded file name comes from the converted path, for example a.jpg, while the bytes
        // come from the compressed copy made below.
        String fileName = file.getName();
        // Each call targets a new cache file named by the current time in milliseconds, so
        // successive uploads do not reuse one copy.
        String migratePath = PathUtils.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Log.e(TAG, "getCachePath = " + migratePath);
        // The file goes in the multipart field named "image". Compression into migratePath is an
        // argument expression, so it finishes before POSTFILEAuthCode is invoked.
        NetworkUtils.POSTFILEAuthCode(TAG, ME_IMAGES_UPLOAD, params, "image", fileName, ImageUtils.compressFile(file.getPath(), migratePath), new PalauCallback<DataResult<String>>() {

            @Override
            public void onSuccess(DataResult<String> data) {
                if (data != null) {
                    try {
                        // As with the other requests, success needs code 0 and non-null data, and
                        // the caller receives that data string.
                        if (data.getCode() == 0 && data.getData() != null) {
                            callBack.onSuccess(data.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(data.getCode() + "", data.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
