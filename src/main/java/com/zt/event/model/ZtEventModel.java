/*
 * Model of one stored event row: database id, random UUID, type, timestamp and content. toLogDatas
 * turns a Cursor into a list of these models, and asContentValues builds the values for writing
 * one back. toJSONObject and toString render the same five fields. Every column and key name comes
 * from StringDecoder, so the read, write and JSON paths depend on those decoded names matching.
 */
package com.zt.event.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import event.report.StringDecoder;

public class ZtEventModel implements Serializable {
    private long id;
    private String uuid;
    private String type;
    private long timestamp;
    private String content;

    public ZtEventModel() {
    }
    /**
     * The int id is widened into the long field.
     */
    public ZtEventModel(int id, String uuid, String type, long timestamp, String content) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * Creates a new, unsaved event: id 0 marks it as not yet stored, and a fresh random UUID
     * identifies it.
     */
    public ZtEventModel(String type, long timestamp, String content) {
        this(0, UUID.randomUUID().toString(), type, timestamp, content);
    }


    public static List<ZtEventModel> toLogDatas(Cursor cursor){
        List<ZtEventModel> logs = new ArrayList<>();
        ZtEventModel data;
        // A null cursor, or one with no rows, gives an empty list, so the result is never null.
        if (cursor != null && cursor.getCount() > 0 &&
                cursor.moveToFirst()) {
            // do-while is used because moveToFirst has already placed the cursor on the first row;
            // the loop ends when moveToNext returns false. The cursor is not closed here.
            do {
                data = new ZtEventModel();
                // Each column is looked up by its decoded name on every row.
                data.setContent(cursor.getString(cursor.getColumnIndex(StringDecoder.decrypt(""))));
                data.setId(cursor.getLong(cursor.getColumnIndex(StringDecoder.decrypt(""))));
                data.setUuid(cursor.getString(cursor.getColumnIndex(StringDecoder.decrypt(""))));
                data.setTimestamp(cursor.getLong(cursor.getColumnIndex(StringDecoder.decrypt(""))));
                data.setType(cursor.getString(cursor.getColumnIndex(StringDecoder.decrypt(""))));
                logs.add(data);
            } while (cursor.moveToNext());

        }
        return logs;
    }

    public ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        // An id of 0, the value the three-argument constructor sets, is left out of the values;
        // any non-zero id is included.
        if (getId() != 0) {
            values.put(StringDecoder.decrypt(""), getId());
        }
        values.put(StringDecoder.decrypt(""), getUuid());
        values.put(StringDecoder.decrypt(""), getType());
        values.put(StringDecoder.decrypt(""), getTimestamp());
        values.put(StringDecoder.decrypt(""), getContent());
        return values;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            // Put errors are ignored, so a partly filled object can be returned.
            data.put(StringDecoder.decrypt(""), id);
            data.put(StringDecoder.decrypt(""), content);
            data.put(StringDecoder.decrypt(""), uuid);
            data.put(StringDecoder.decrypt(""), type);
            data.put(StringDecoder.decrypt(""), timestamp);
        } catch (Exception ignored) {
        }
        return data;
    }

    @Override
    public String toString() {
        // Builds an object-like text: uuid, type and content are wrapped in single quotes, id and
        // timestamp are bare, and a closing brace ends it.
        final StringBuilder sb = new StringBuilder(StringDecoder.decrypt(""));
        sb.append(id);
        sb.append(StringDecoder.decrypt("")).append(uuid).append('\'');
        sb.append(StringDecoder.decrypt("")).append(type).append('\'');
        sb.append(StringDecoder.decrypt("")).append(timestamp);
        sb.append(StringDecoder.decrypt("")).append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
