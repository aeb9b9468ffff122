package com.zt.event;

import android.content.Context;

import com.zt.event.model.ZtEventModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.report.storage.EventDatabase;

/**
 * An EventDatabase that holds two events and records which ids are deleted: the table SQL is a
 * blank hidden string, so the real table can hold none.
 */
public class StoredEventsDatabase extends EventDatabase {
    public final List<String> deleted = new ArrayList<>();

    public StoredEventsDatabase(Context context) {
        super(context);
    }

    @Override
    public List<ZtEventModel> queryEvents() {
        return Arrays.asList(new ZtEventModel(1, "a", "t", 1L, "{}"), new ZtEventModel(2, "b", "t", 2L, "{}"));
    }

    @Override
    public int[] deleteEvents(String[] ids) {
        deleted.addAll(Arrays.asList(ids));
        return new int[ids.length];
    }
}
