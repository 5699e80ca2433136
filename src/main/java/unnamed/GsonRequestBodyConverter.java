/*
 * Turns a value into an OkHttp JSON request body using a Gson TypeAdapter. When streaming is set,
 * serialization is left to a StreamingJsonRequestBody. Otherwise the value is written at once into
 * an okio Buffer through writeJson, and the bytes are wrapped with the UTF-8 JSON media type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public final class GsonRequestBodyConverter implements ValueConverter {
    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.get("application/json; charset=UTF-8");

    public final Gson gson;
    public final TypeAdapter adapter;
    public final boolean streaming;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter adapter, boolean streaming) {
        this.gson = gson;
        this.adapter = adapter;
        this.streaming = streaming;
    }


    public static void writeJson(
            final BufferedSink sink, final Gson gson, final TypeAdapter adapter, final Object value) throws IOException {

        final JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(sink.outputStream(), StandardCharsets.UTF_8));

        adapter.write(writer, value);


        // Closing the writer flushes characters still held by the JsonWriter and
        // OutputStreamWriter into the sink; skipping this can leave the body incomplete.
        writer.close();
    }

    @Override public RequestBody convert(Object value)

            throws IOException {

        if (streaming) {

            return new StreamingJsonRequestBody(gson, adapter, value);

        }


        // The buffer is filled before the body is created, so serialization errors surface from
        // convert itself.
        Buffer buffer = new Buffer();

        writeJson(buffer,

                gson, adapter, value);

        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
