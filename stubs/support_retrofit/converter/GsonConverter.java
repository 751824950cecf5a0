// Stand-in for the app's repackaged Retrofit 1 (support_retrofit.converter.GsonConverter): JSON bodies to and from
// objects through Gson, in UTF-8.
package support_retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonConverter {

    private final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    /** Throws JsonParseException when the body is not JSON of that type. */
    public Object fromBody(byte[] body, Type type) throws JsonParseException {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    public byte[] toBody(Object object) {
        return gson.toJson(object).getBytes(StandardCharsets.UTF_8);
    }
}
