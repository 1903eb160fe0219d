package face.downloader.utils;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The older screens' link to their back end: request parameters grouped by class name, and a POST
 * whose body and reply are coded as BaseViewModel.decrypt reads them.
 */
public class HttpHelper {
    /** Where the back end's services are; the code names no host, so this is a setting. */
    public static String BASE_URL = "";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Map<String, JSONObject> params = new HashMap<>();

    public static void initArrayParams(String className) {
        params.put(className, new JSONObject());
    }

    public static void initArrayParams(String className, String arrayName) {
        initArrayParams(className);
        put(className, arrayName, new JSONArray());
    }

    public static void addParams(String className, String param, Object value) {
        if (!params.containsKey(className)) {
            initArrayParams(className);
        }
        put(className, param, value);
    }

    /** The entity's public fields become the parameter group named entitySchema. */
    public static <T> void addParamsEntity(String entitySchema, T entity) {
        JSONObject json = new JSONObject();
        for (Field f : entity.getClass().getFields()) {
            try {
                json.put(f.getName(), f.get(entity));
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        params.put(entitySchema, json);
    }

    private static void put(String className, String name, Object value) {
        try {
            params.get(className).put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** POSTs the coded params to the service and returns the reply's text. */
    public static String sendPostRequest(String service, String params) throws IOException {
        Request request = new Request.Builder()
                .url(BASE_URL + service)
                .post(RequestBody.create(encrypt(params), MediaType.get("text/plain")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The inverse of BaseViewModel.decrypt: URL-safe Base64 of the text, each byte XOR 0x0D. */
    public static String encrypt(String plaintext) {
        byte[] b = Base64.encode(plaintext.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 0xd;
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
