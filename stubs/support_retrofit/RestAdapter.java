// Stand-in for the app's repackaged Retrofit 1 (support_retrofit.RestAdapter): makes an implementation of an
// interface whose methods carry @GET/@POST and return their result synchronously; each call is one blocking
// OkHttp request whose JSON body is converted to the method's return type.
package support_retrofit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import support_retrofit.client.Response;
import support_retrofit.converter.GsonConverter;
import support_retrofit.http.Body;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.Path;
import support_retrofit.http.Query;

public class RestAdapter {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final String endpoint;
    private final OkHttpClient client;
    private final GsonConverter converter;

    private RestAdapter(String endpoint, OkHttpClient client, GsonConverter converter) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.client = client;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Interfaces that extend other interfaces are accepted here, unlike Retrofit 1, which
        // rejects them.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("Only interface endpoint definitions are supported.");
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args == null ? new Object[0] : args);
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    private Object call(Method method, Object[] args) {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(GET.class)) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            throw new IllegalStateException(method.getName() + ": HTTP method annotation is required");
        }

        Request.Builder request = new Request.Builder();
        RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        // A parameter with no annotation is silently ignored here, unlike Retrofit 1, which
        // throws.
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    path = path.replace("{" + ((Path) annotation).value() + "}", encodePathValue(String.valueOf(args[i])));
                } else if (annotation instanceof Body) {
                    body = RequestBody.create(JSON, converter.toBody(args[i]));
                } else if (annotation instanceof Header && args[i] != null) {
                    request.addHeader(((Header) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        HttpUrl.Builder url = HttpUrl.get(endpoint + path).newBuilder();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query && args[i] != null) {
                    url.addQueryParameter(((Query) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        HttpUrl httpUrl = url.build();
        if (body == null && httpMethod.equals("POST")) {
            body = RequestBody.create(null, new byte[0]);
        }
        request.url(httpUrl).method(httpMethod, body);
        return execute(request.build(), httpUrl.toString(), method.getGenericReturnType());
    }

    private Object execute(Request request, String url, Type returnType) {
        Response response;
        byte[] bytes;
        try (okhttp3.Response raw = client.newCall(request).execute()) {
            response = new Response(url, raw.code(), raw.message());
            bytes = raw.body() == null ? new byte[0] : raw.body().bytes();
            if (!raw.isSuccessful()) {
                throw RetrofitError.httpError(url, response, bytes, converter);
            }
        } catch (IOException e) {
            throw RetrofitError.networkError(url, e);
        }
        // A void method returns null here, unlike Retrofit 1, where a void method must take a
        // Callback as its last argument.
        if (returnType == void.class) {
            return null;
        }
        if (returnType == Response.class) {
            return response;
        }
        try {
            return converter.fromBody(bytes, returnType);
        } catch (RuntimeException e) {
            throw RetrofitError.conversionError(url, response, bytes, converter, e);
        }
    }

    private static String encodePathValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {

        private String endpoint;
        private OkHttpClient client;
        private GsonConverter converter;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /** The OkHttp client the requests go through; a plain one by default. */
        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setConverter(GsonConverter converter) {
            this.converter = converter;
            return this;
        }

        public RestAdapter build() {
            if (endpoint == null) {
                throw new IllegalArgumentException("Endpoint may not be null.");
            }
            return new RestAdapter(endpoint,
                    client != null ? client : new OkHttpClient(),
                    converter != null ? converter : new GsonConverter(new com.google.gson.Gson()));
        }
    }
}
