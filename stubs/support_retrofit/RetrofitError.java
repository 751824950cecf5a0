// Stand-in for the app's repackaged Retrofit 1 (support_retrofit.RetrofitError): a request that failed, either on
// the network (no response) or with a non-2xx response whose body can still be read.
package support_retrofit;

import java.io.IOException;
import java.lang.reflect.Type;

import support_retrofit.client.Response;
import support_retrofit.converter.GsonConverter;

public class RetrofitError extends RuntimeException {

    private final String url;
    private final Response response;
    private final byte[] body;
    private final GsonConverter converter;

    public static RetrofitError networkError(String url, IOException exception) {
        return new RetrofitError(exception.getMessage(), url, null, null, null, exception);
    }

    public static RetrofitError httpError(String url, Response response, byte[] body, GsonConverter converter) {
        String message = response.getStatus() + " " + response.getReason();
        return new RetrofitError(message, url, response, body, converter, null);
    }

    public static RetrofitError conversionError(String url, Response response, byte[] body, GsonConverter converter, Exception exception) {
        return new RetrofitError(exception.getMessage(), url, response, body, converter, exception);
    }

    private RetrofitError(String message, String url, Response response, byte[] body, GsonConverter converter, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.response = response;
        this.body = body;
        this.converter = converter;
    }

    public String getUrl() {
        return url;
    }

    /** Null when no response came back. */
    public Response getResponse() {
        return response;
    }

    /** The response body converted to {@code type}, or null when there is no body. */
    public Object getBodyAs(Type type) {
        if (body == null || body.length == 0 || converter == null) {
            return null;
        }
        return converter.fromBody(body, type);
    }
}
