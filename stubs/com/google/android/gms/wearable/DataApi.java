/*
 * Stand-in for Google Play Services' DataApi (com.google.android.gms.wearable): data items kept in
 * this process by their wear://node/path uri. Each put stores the item on this device's node and
 * hands it to every added DataListener at once as a TYPE_CHANGED event.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        /** null when no item is stored under the uri asked for. */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<String, DataItem> items = new ConcurrentHashMap<String, DataItem>();
    private final List<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<DataItemResult>(new DataItemResult(items.get(uri.toString())));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE_ID)
                .path(request.path).build();
        DataItem item = new DataItem(uri, request.data);
        items.put(uri.toString(), item);
        DataEventBuffer events = new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        for (DataListener listener : listeners) {
            listener.onDataChanged(events);
        }
        return new PendingResult<DataItemResult>(new DataItemResult(item));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }
}
