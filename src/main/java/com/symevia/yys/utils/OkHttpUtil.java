/*
 * Runs the requests that go outside mApiService on one shared OkHttpClient. Each response is read
 * on OkHttp's thread, and the result is posted through a main-looper Handler. get reports to
 * XCallBack; upLoadFile and donwloadFile report to XLoadingCallBack through postFail and
 * postProgress. For uploads, progress comes from ProgressRequestBody counting bytes while the body
 * is written. For downloads, it comes from the copy loop.
 */
package com.symevia.yys.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 接口以外的 http 请求:普通 GET(版本检查)、文件上传和下载。
 * 请求在 OkHttp 的线程里执行,回调都在主线程。
 */
public class OkHttpUtil {
    private OkHttpClient mClient;
    private Handler mHandler;

    private OkHttpUtil() {
        // Connecting fails after 15 s, while each read or write may wait up to 60 s. All requests
        // reuse this client and its connection pool.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // OkHttp calls Callback methods on its own threads, so every user callback is posted
        // through this main-thread Handler.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtil getInstance() {
        return OkHttpUtilHolder.mInstance;
    }

    /**
     * Initialized on the first getInstance; class loading makes the single creation thread-safe.
     */
    private static class OkHttpUtilHolder {
        private static final OkHttpUtil mInstance = new OkHttpUtil();
    }

    /**
     * GET 请求,params 作为查询参数加到 url 上(可以为 null);返回的文字交给 onSuccessResponse,
     * 连接失败或状态码不是 2xx 时调用 onErrorResponse。
     */
    public void get(String url, Map<String, String> params, final XCallBack callBack) {
        // A malformed url makes HttpUrl.get throw IllegalArgumentException right away in the
        // caller's thread, before anything is queued.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // OkHttp percent-encodes each key and value as it adds it.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so onErrorResponse
                // never gets a null msg.
                final String msg = String.valueOf(e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onErrorResponse(-1, msg);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean successful = response.isSuccessful();
                // The body is read and the response closed here on the network thread. Only final
                // copies of code, success and text go to the main thread.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            callBack.onSuccessResponse(body);
                        } else {
                            // A non-2xx answer still delivers its body text, e.g. a 404 gives
                            // onErrorResponse(404, page text).
                            callBack.onErrorResponse(code, body);
                        }
                    }
                });
            }
        });
    }

    /**
     * 以 multipart 表单(字段名 file)上传文件;服务器返回的文字交给 onSuccess
     */
    public void upLoadFile(String url, File file, final XLoadingCallBack callBack) {
        // Only the file part is wrapped, so progress counts file bytes and not the multipart
        // boundaries or headers.
        RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtil.getMIMEType(file)), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), new ProgressRequestBody(fileBody, callBack))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body() == null ? "" : response.body().string();
                boolean successful = response.isSuccessful();
                response.close();
                if (successful) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } else {
                    // A non-2xx body text becomes the onFail message, with no status code.
                    postFail(callBack, result);
                }
            }
        });
    }

    /**
     * 下载文件保存到 savePath(上级目录不存在时创建);成功时 onSuccess 收到保存的路径
     */
    public void donwloadFile(String url, final String savePath, final XLoadingCallBack callBack) {
        Request request = new Request.Builder().url(url).get().build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    // A failed status or a missing body gives a message like "http 404".
                    postFail(callBack, "http " + response.code());
                    return;
                }
                File file = new File(savePath);
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // contentLength is -1 when the server sends no length; postProgress then reports
                // 0.
                long total = body.contentLength();
                long current = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        // One progress post per chunk of up to 8192 bytes, each queued on the main
                        // thread.
                        postProgress(callBack, current, total, false);
                    }
                    out.flush();
                } catch (IOException e) {
                    response.close();
                    postFail(callBack, String.valueOf(e.getMessage()));
                    return;
                }
                response.close();
                // The done=true progress is posted before onSuccess. The Handler runs posts in
                // order, so the caller sees the last progress first.
                postProgress(callBack, current, total, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(savePath);
                    }
                });
            }
        });
    }

    /**
     * The one place onFail is posted, shared by upload and download.
     */
    private void postFail(final XLoadingCallBack callBack, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * total 未知(-1)时进度记为 0
     */
    private void postProgress(final XLoadingCallBack callBack, final long current, final long total, final boolean done) {
        // Multiplying before dividing keeps integer precision, e.g. 512 of 2048 gives 25. A total
        // of 0 or -1 gives 0.
        final int progress = total > 0 ? (int) (current * 100 / total) : 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onProgress(progress, current, total, done);
            }
        });
    }

    /**
     * 写出请求体时统计已发送的字节数
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final XLoadingCallBack mCallBack;

        /**
         * A non-static inner class, so it can call the outer instance's postProgress.
         */
        ProgressRequestBody(RequestBody body, XLoadingCallBack callBack) {
            mBody = body;
            mCallBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Delegating keeps the multipart length equal to the wrapped file body's length.
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // The wrapped body writes into this buffer. The bytes reach ForwardingSink.write in
            // segments, and each write adds its byteCount.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long current = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    // done is true once the counted bytes reach total, e.g. a 10000-byte file
                    // reports done and 100 on the write that brings current to 10000.
                    postProgress(mCallBack, current, total, current == total);
                }
            });
            mBody.writeTo(progressSink);
            // Flushing pushes the last buffered bytes through the counting sink before writeTo
            // returns; without it the tail would be neither counted nor written here.
            progressSink.flush();
        }
    }

    /**
     * 普通请求的回调
     */
    public interface XCallBack {
        void onSuccessResponse(String result);

        /**
         * code: http 状态码,连接失败时为 -1
         */
        void onErrorResponse(int code, String msg);
    }

    /**
     * 上传、下载的回调;progress 为 0~100
     */
    public interface XLoadingCallBack {
        void onProgress(int progress, long current, long total, boolean done);

        /**
         * Receives the server text from upLoadFile and the save path from donwloadFile, both as
         * String.
         */
        void onSuccess(Object result);

        void onFail(String errorInfo);
    }
}
