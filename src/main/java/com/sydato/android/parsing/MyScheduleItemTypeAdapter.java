/*
 * Converts a MyScheduleItem to and from the server's JSON object with Gson's streaming API. write
 * emits exactly those four keys. read starts from a default item and overwrites only the keys that
 * are present and non-null.
 */
package com.sydato.android.parsing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sydato.persistence.MyScheduleItem;

import java.io.IOException;

/**
 * The server's schedule item ({"session_id", "guide_id", "product_identifier", "registered"}) as
 * a visible, synced MyScheduleItem without a reminder.
 */
public class MyScheduleItemTypeAdapter extends TypeAdapter<MyScheduleItem> {

    @Override
    public void write(JsonWriter out, MyScheduleItem item) throws IOException {
        if (item == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("session_id").value(item.getId());
        out.name("guide_id").value(item.getGuideId());
        out.name("product_identifier").value(item.getProductIdentifier());
        out.name("registered").value(item.getRegistered());
        out.endObject();
    }

    @Override
    public MyScheduleItem read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // The defaults are set before any key is read, so a key missing from the reply keeps its
        // default value instead of failing the read.
        MyScheduleItem item = new MyScheduleItem(null, null, null, 0L, false, false, 0L, System.currentTimeMillis());
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // A JSON null must still be consumed, or the next nextName() would meet an unread
            // value. The field then keeps its default.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else if (name.equals("session_id")) {
                item.setId(in.nextLong());
            } else if (name.equals("guide_id")) {
                item.setGuideId(in.nextInt());
            } else if (name.equals("product_identifier")) {
                item.setProductIdentifier(in.nextString());
            } else if (name.equals("registered")) {
                item.setRegistered(in.nextBoolean());
            } else {
                // Unknown keys are skipped along with any nested value, so extra server fields do
                // not break parsing.
                in.skipValue();
            }
        }
        in.endObject();
        return item;
    }
}
