/*
 * A raw Parcelable.Creator that rebuilds MyZikaoIndicatorFragmentActivity.TabInfo objects:
 * createFromParcel passes the parcel to TabInfo's Parcel constructor, and newArray returns a typed
 * TabInfo array.
 */
package cn.miteren.activity;

final class TabInfoCreator implements android.os.Parcelable.Creator {

    public MyZikaoIndicatorFragmentActivity.TabInfo[] newTabInfoArray(int size) {
        return new MyZikaoIndicatorFragmentActivity.TabInfo[size];
    }

    public MyZikaoIndicatorFragmentActivity.TabInfo createTabInfo(android.os.Parcel in) {
        return new MyZikaoIndicatorFragmentActivity.TabInfo(in);
    }

    public Object[] newArray(int size) {
        return newTabInfoArray(size);
    }

    public Object createFromParcel(android.os.Parcel in) {
        return createTabInfo(in);
    }
}
