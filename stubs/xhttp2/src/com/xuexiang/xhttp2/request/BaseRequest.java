/* Stand-in for XHttp2's request base (not served): the fluent settings, and the call sent through OkHttp on RxJava 2. */
package com.xuexiang.xhttp2.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.callback.CallBackObserver;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.HttpHeaders;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    /** The body code of the app's {code,msg,data} answers that means success. */
    private static final int SUCCESS_CODE = 200;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final String url;
    private String baseUrl;
    private final HttpHeaders headers = new HttpHeaders();
    private boolean keepJson;
    private long timeOut;
    private boolean onMainThread = true;
    private boolean syncRequest;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** true: the whole body goes to the caller; false: only its "data", and a code other than 200 is an error. */
    public R keepJson(boolean keepJson) {
        this.keepJson = keepJson;
        return (R) this;
    }

    /** Connect, read and write timeout in milliseconds. */
    public R timeOut(long timeOut) {
        this.timeOut = timeOut;
        return (R) this;
    }

    public R onMainThread(boolean onMainThread) {
        this.onMainThread = onMainThread;
        return (R) this;
    }

    /** true: sent on the calling thread, and the callbacks run there too. */
    public R syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return (R) this;
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return this.<T>observe(typeOf(callBack)).subscribeWith(new CallBackObserver<>(callBack));
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return observe(clazz);
    }

    /** The body, or null for a request without one. */
    protected abstract RequestBody body();

    /**
     * Each subscription sends one OkHttp call and reads the answer here, with no Retrofit service
     * in between, unlike XHttp2, which builds its requests on Retrofit over OkHttp.
     */
    private <T> Observable<T> observe(Type type) {
        Observable<T> observable = Observable.create(emitter -> {
            Call call = client().newCall(request());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String text = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
                }
                T result = convert(text, type);
                if (result == null) {
                    throw new ApiException("empty response", ApiException.PARSE_ERROR);
                }
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(ApiException.handle(e));
            }
        });
        if (!syncRequest) {
            observable = observable.subscribeOn(Schedulers.io());
            if (onMainThread) {
                observable = observable.observeOn(AndroidSchedulers.mainThread());
            }
        }
        return observable;
    }

    private OkHttpClient client() {
        if (timeOut <= 0) {
            return CLIENT;
        }
        return CLIENT.newBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    private Request request() {
        Request.Builder builder = new Request.Builder().url(fullUrl());
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = body();
        return body == null ? builder.get().build() : builder.post(body).build();
    }

    private String fullUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = baseUrl != null && !baseUrl.isEmpty() ? baseUrl : XHttpSDK.getBaseUrl();
        if (base == null || base.isEmpty()) {
            throw new IllegalArgumentException("no base URL for " + url);
        }
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return url.startsWith("/") ? head + url : head + "/" + url;
    }

    private <T> T convert(String text, Type type) throws ApiException {
        String json = text;
        if (!keepJson) {
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            int code = answer.has("code") ? answer.get("code").getAsInt() : SUCCESS_CODE;
            if (code != SUCCESS_CODE) {
                JsonElement msg = answer.get("msg");
                throw new ApiException(msg != null && !msg.isJsonNull() ? msg.getAsString() : "code " + code, code);
            }
            JsonElement data = answer.get("data");
            if (data == null || data.isJsonNull()) {
                return null;
            }
            json = data.isJsonPrimitive() && type == String.class ? data.getAsString() : data.toString();
        }
        return type == String.class ? (T) json : GSON.fromJson(json, type);
    }

    /** The T of the caller's CallBack<T> subclass; String where it can't be read. */
    private static Type typeOf(CallBack<?> callBack) {
        for (Class<?> c = callBack.getClass(); c != null && c != CallBack.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return String.class;
    }
}
