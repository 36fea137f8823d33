/*
 * The WebView of the web container, with the JavaScript bridge. Native objects added through
 * addJavascriptObject offer their @JavascriptInterface methods to the page: the page calls
 * window._dsbridge.call("[namespace.]method", JSON {data, _dscbstub}) and gets back JSON
 * {code, data}. A method taking a CompletionHandler answers later: complete(value) calls the
 * page's window[_dscbstub](value) once and removes it, setProgressData calls it and keeps it.
 * callHandler and hasJavascriptMethod go the other way, to the functions the page registered in
 * window._dsf (or on window) and hand the result to an OnReturnValue on the main thread.
 */
package com.calrato.wps.application.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * Offers obj's @JavascriptInterface methods to the page, under "namespace.method" or, with an
     * empty namespace, under the bare method name.
     */
    public void addJavascriptObject(Object obj, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, obj);
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * Calls the page's function method with args; the result, read as JSON, goes to handler.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(arg);
            }
        }
        String js = "(function(){var f=" + lookup(method) + ";if(typeof f!=='function')return null;"
                + "var r=f.apply(null," + array + ");return r===undefined?null:JSON.stringify(r);})()";
        evaluate(js, value -> {
            if (handler != null) {
                handler.onValue(readResult(value));
            }
        });
    }

    /**
     * Answers whether the page has registered a function named method.
     */
    public void hasJavascriptMethod(String method, OnReturnValue<Boolean> handler) {
        evaluate("(typeof " + lookup(method) + "==='function')",
                value -> handler.onValue("true".equals(value)));
    }

    private static String lookup(String method) {
        String name = JSONObject.quote(method);
        return "((window._dsf&&window._dsf[" + name + "])||window[" + name + "])";
    }

    @SuppressWarnings("unchecked")
    private static <T> T readResult(String value) {
        try {
            if (value == null || "null".equals(value)) {
                return null;
            }
            // evaluateJavascript hands back the JSON of the returned string, which is JSON itself.
            Object text = new JSONTokener(value).nextValue();
            return (T) (text instanceof String ? new JSONTokener((String) text).nextValue() : text);
        } catch (Exception e) {
            return null;
        }
    }

    private void evaluate(String js, android.webkit.ValueCallback<String> callback) {
        mainHandler.post(() -> evaluateJavascript(js, callback));
    }

    /**
     * Calls the page's callback cbName with value; keep leaves it registered for later values.
     */
    private void answer(String cbName, Object value, boolean keep) {
        String arg = new JSONArray().put(JSONObject.wrap(value)).toString();
        String name = JSONObject.quote(cbName);
        String js = "(function(){var f=window[" + name + "];if(typeof f==='function'){f(" + arg.substring(1, arg.length() - 1) + ");"
                + (keep ? "" : "delete window[" + name + "];") + "}})()";
        evaluate(js, null);
    }

    /**
     * Finds the @JavascriptInterface method named by the page, with the parameters it declares.
     */
    private static Method findMethod(Object target, String name) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                return method;
            }
        }
        return null;
    }

    class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", -1);
                String namespace = "";
                String name = methodName;
                int dot = methodName.lastIndexOf('.');
                if (dot > 0) {
                    namespace = methodName.substring(0, dot);
                    name = methodName.substring(dot + 1);
                }
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                Method method = target == null ? null : findMethod(target, name);
                if (method == null) {
                    Log.w(TAG, "no native method " + methodName);
                    return result.toString();
                }
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                Object data = args.opt("data");
                String callback = args.optString("_dscbstub", null);
                Class<?>[] types = method.getParameterTypes();
                Object[] params = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == CompletionHandler.class) {
                        params[i] = new CallbackHandler(callback);
                    } else {
                        params[i] = data;
                    }
                }
                Object ret = method.invoke(target, params);
                result.put("code", 0);
                result.put("data", ret);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
            }
            return result.toString();
        }
    }

    private class CallbackHandler implements CompletionHandler<Object> {
        private final String callback;

        CallbackHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void complete(Object retValue) {
            if (callback != null) {
                answer(callback, retValue, false);
            }
        }

        @Override
        public void setProgressData(Object value) {
            if (callback != null) {
                answer(callback, value, true);
            }
        }
    }
}
