package com.synero.module.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.X5WebView;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: opens a page of the server stand-in in the app's web screen and plays the page's
 * part. Robolectric's WebView runs no JavaScript, so the page's script is read from the HTML the
 * server serves and each PalauBridge call in it is made on the object the web view registered
 * under that name, on a thread of its own as the engine's JS thread would. What the bridge sends
 * back (javascript:PalauAPI._handleMessageFromObjC('cb','answer')) is read from the web view.
 */
public final class WebPages {

    public static final String APP = "http://127.0.0.1:18080/";
    private static final Pattern CALL = Pattern.compile("PalauBridge\\.(\\w+)\\((.*)\\);\\s*$", Pattern.MULTILINE);
    private static final Pattern ANSWER = Pattern.compile("^javascript:PalauAPI\\._handleMessageFromObjC\\('([^']*)'(?:,'(.*)')?\\)$", Pattern.DOTALL);
    private static Handler jsThread;
    private static Object jsThreadApp;

    private WebPages() {
    }

    /** Opens a page link the way every http(s) link is opened: from the main screen through the Dispatcher. */
    public static Activity open(String pathAndQuery) {
        Activity main = AppDriver.main();
        Dispatcher.dispatch(APP + pathAndQuery, main);
        return AppDriver.follow(main, 5000);
    }

    /** The engine view inside the app's web view (the one that holds the JS interfaces). */
    public static WebView engine(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = engine(((ViewGroup) root).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    public static Object bridge(WebView engine) {
        return shadowOf(engine).getJavascriptInterface(X5WebView.JS_BRIDGE_NAME);
    }

    public static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the script of the page the web view loaded. Returns what the page got back: each
     * method's return value under its name, each callback's answer under the callback id.
     * waitFor names callbacks whose answers come later (network, location): the page waits for them.
     */
    public static Map<String, String> run(WebView engine, String... waitFor) throws Exception {
        String html = fetch(shadowOf(engine).getLastLoadedUrl());
        String script = html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>"));
        Object bridge = bridge(engine);
        Map<String, String> answers = new LinkedHashMap<>();
        String taken = shadowOf(engine).getLastLoadedUrl();
        Matcher m = CALL.matcher(script);
        while (m.find()) {
            List<String> args = args(m.group(2));
            Object result = call(bridge, m.group(1), args);
            if (result != null) {
                put(answers, m.group(1), String.valueOf(result));
            }
            for (String a : args) {
                if (Arrays.asList(waitFor).contains(a)) {
                    AppDriver.waitFor(() -> a.equals(lastAnswer(engine, null)), 5000);
                }
            }
            ShadowLooper.idleMainLooper();
            // an answer is taken once (the web view keeps only the last address it was given)
            String last = shadowOf(engine).getLastLoadedUrl();
            if (last != null && !last.equals(taken)) {
                lastAnswer(engine, answers);
                taken = last;
            }
        }
        return answers;
    }

    /** A second answer under the same name is kept as name#2, and so on. */
    private static void put(Map<String, String> answers, String key, String value) {
        String k = key;
        for (int n = 2; answers.containsKey(k); n++) {
            k = key + "#" + n;
        }
        answers.put(k, value);
    }

    /** The callback id of the last answer the bridge sent to the page (recorded into answers). */
    public static String lastAnswer(WebView engine, Map<String, String> answers) {
        String url = shadowOf(engine).getLastLoadedUrl();
        Matcher a = url == null ? null : ANSWER.matcher(url);
        if (a == null || !a.matches()) {
            return null;
        }
        if (answers != null) {
            put(answers, a.group(1), a.group(2) == null ? "" : a.group(2));
        }
        return a.group(1);
    }

    /** Makes one page call on the JS thread, the way the engine hands it to the bridge. */
    public static Object call(Object bridge, String name, List<String> args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()
                    || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                String a = args.get(i);
                values[i] = types[i] == int.class ? Integer.parseInt(a) : types[i] == boolean.class ? Boolean.parseBoolean(a) : a;
            }
            FutureTask<Object> task = new FutureTask<>(() -> method.invoke(bridge, values));
            jsThread().post(task);
            return task.get(10, TimeUnit.SECONDS);
        }
        throw new IllegalArgumentException("the bridge has no " + name + "/" + args.size());
    }

    /** The page's JS thread: like the engine's, a thread with a looper of its own. */
    private static synchronized Handler jsThread() {
        if (jsThread == null || jsThreadApp != org.robolectric.RuntimeEnvironment.getApplication()) {
            jsThreadApp = org.robolectric.RuntimeEnvironment.getApplication();
            HandlerThread t = new HandlerThread("JavaBridge");
            t.start();
            jsThread = new Handler(t.getLooper());
        }
        return jsThread;
    }

    /** JS arguments: 'strings' (with \' escapes), numbers and booleans. */
    private static List<String> args(String text) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (text.charAt(i) != '\'') {
                    if (text.charAt(i) == '\\') {
                        i++;
                    }
                    sb.append(text.charAt(i++));
                }
                out.add(sb.toString());
                i++;
            } else if (c == ',' || c == ' ') {
                i++;
            } else {
                int end = text.indexOf(',', i);
                end = end < 0 ? text.length() : end;
                out.add(text.substring(i, end).trim());
                i = end;
            }
        }
        return out;
    }
}
