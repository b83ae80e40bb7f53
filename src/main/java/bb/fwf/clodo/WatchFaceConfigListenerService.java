package bb.fwf.clodo;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Watch side of the settings: the phone sends each changed setting as a message on
 * PATH_WITH_FEATURE; its keys are merged into the stored config data item, whose change
 * WatchFaceService then applies.
 */
public class WatchFaceConfigListenerService extends WearableListenerService {

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    if (!messageEvent.getPath().equals(WatchFaceUtil.PATH_WITH_FEATURE)) {
      return;
    }
    final DataMap changedConfig = DataMap.fromByteArray(messageEvent.getData());
    final GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    client.blockingConnect();
    WatchFaceUtil.fetchConfigDataMap(client, new WatchFaceUtil.FetchConfigDataMapCallback() {
      @Override
      public void onConfigDataMapFetched(DataMap config) {
        config.putAll(changedConfig);
        WatchFaceUtil.putConfigDataItem(client, config);
        client.disconnect();
      }
    });
  }
}
