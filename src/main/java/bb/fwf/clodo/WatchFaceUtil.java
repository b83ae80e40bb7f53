package bb.fwf.clodo;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;
import java.util.Map;

/**
 * The watch's settings: stored as a config data item on PATH_WITH_FEATURE of the watch's own node,
 * and, once applied, as strings in CONFIG_VARS, e.g. "time_format__twentyfour_hour_format" to
 * "true".
 */
public class WatchFaceUtil {
  public static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";

  public static final Map<String, String> CONFIG_VARS = new HashMap<String, String>();

  public interface FetchConfigDataMapCallback {
    void onConfigDataMapFetched(DataMap config);
  }

  /**
   * Hands the stored config data item of this node to the callback, or an empty map when none is
   * stored yet.
   */
  public static void fetchConfigDataMap(final GoogleApiClient client,
                                        final FetchConfigDataMapCallback callback) {
    Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
      @Override
      public void onResult(NodeApi.GetLocalNodeResult localNodeResult) {
        Uri uri = new Uri.Builder()
            .scheme("wear")
            .path(PATH_WITH_FEATURE)
            .authority(localNodeResult.getNode().getId())
            .build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
          @Override
          public void onResult(DataApi.DataItemResult dataItemResult) {
            DataItem configDataItem = dataItemResult.getDataItem();
            callback.onConfigDataMapFetched(configDataItem == null ?
                new DataMap() :
                DataMapItem.fromDataItem(configDataItem).getDataMap());
          }
        });
      }
    });
  }

  /** Stores config as this node's config data item, replacing the one stored before. */
  public static void putConfigDataItem(GoogleApiClient client, DataMap config) {
    PutDataRequest request = PutDataRequest.create(PATH_WITH_FEATURE).setData(config.toByteArray());
    Wearable.DataApi.putDataItem(client, request);
  }
}
