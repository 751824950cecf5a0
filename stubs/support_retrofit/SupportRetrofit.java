// Stand-in for the app's repackaged Retrofit 1 (support_retrofit.SupportRetrofit): runs a Retrofit 2 call the
// Retrofit 1 way, returning the body or throwing RetrofitError.
package support_retrofit;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import support_retrofit.client.Response;
import support_retrofit.converter.GsonConverter;

public final class SupportRetrofit {

    private static final GsonConverter ERROR_CONVERTER = new GsonConverter(new Gson());

    private SupportRetrofit() {
    }

    /** Runs the call on this thread; a non-2xx status or a network failure throws RetrofitError. */
    public static <T> T execute(Call<T> call) throws RetrofitError {
        String url = call.request().url().toString();
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw RetrofitError.networkError(url, e);
        }
        if (response.isSuccessful()) {
            return response.body();
        }
        byte[] body = null;
        try (ResponseBody errorBody = response.errorBody()) {
            if (errorBody != null) {
                body = errorBody.bytes();
            }
        } catch (IOException e) {
            throw RetrofitError.networkError(url, e);
        }
        throw RetrofitError.httpError(url, new Response(url, response.code(), response.message()), body, ERROR_CONVERTER);
    }
}
