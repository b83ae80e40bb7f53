/*
 * Stand-in for Google Play Services' DataMapItem (com.google.android.gms.wearable): a data item's
 * bytes read as a DataMap.
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(DataMap.fromByteArray(dataItem.data));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
