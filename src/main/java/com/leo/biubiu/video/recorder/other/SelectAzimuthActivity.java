/*
 * Lets the user pick a place name near their current position and returns it to the caller. On
 * creation it requests AMap location updates. The first non-null fix stops those updates and
 * starts an asynchronous reverse-geocode, and the POIs it returns fill a list. A placeholder POI
 * is inserted at index 0 to mean no place. Tapping a row returns that item's title under
 * AppConstants.geoResultKey with RESULT_OK. A 12-second delayed callback stops location if no fix
 * has arrived and hides the searching layout.
 */
package com.leo.biubiu.video.recorder.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.CustomBaseAdapter;
import com.leo.biubiu.R;
import com.leo.biubiu.util.AppUtils;

import java.util.ArrayList;

/**
 * 选择方位界面
 */
public class SelectAzimuthActivity extends BuiBuiBaseActivity  implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, Runnable {

    /**
     * Replaced wholesale by the reverse-geocode POIs, with the placeholder at index 0. The adapter
     * receives this same reference, so click positions and displayed rows index the same items.
     */
    ArrayList mPoiItemList = new ArrayList<>();

    private String selectedAddress;

    private ListView mListView;
    private SelectAzimuthAdapter mSelectAzimuthAdapter;
    private View mSearchDoingLyt;

    private GeocodeSearch geocoderSearch;
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Set on the first non-null fix; run() checks it to decide whether the timeout still has to
     * stop location.
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    private Handler mHandler = new Handler();

    private void initGps() {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // The arguments are the provider, a 2000 ms minimum interval, a 10 m minimum distance and
        // this activity as the listener.
        aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);// 起服务
        // The activity is itself the Runnable, so run() fires once 12000 ms after onCreate.
        mHandler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
    }

    /**
     * The "str" extra is the previously chosen address; it decides which row the adapter marks as
     * selected.
     */
    private void initIntent(){
        selectedAddress = getIntent().getStringExtra("str");
    }
    private void initView(){
        mSearchDoingLyt = findViewById(R.id.search_lyt);
        findViewById(R.id.back_lyt).setOnClickListener(mOnclick);
        mListView = (ListView) findViewById(R.id.azimuth_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_azimuth);

        // Callbacks posted to mHandler run only after onCreate returns, so run() can use the views
        // that initView assigns afterwards.
        initGps();
        initIntent();
        initView();
    }

    /**
     * Nulling the manager makes repeat calls harmless; the first fix, the timeout and onDestroy
     * can each reach this method.
     */
    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    @Override
    protected void onDestroy() {
        stopLocation();//停止定位
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener mOnitemClick = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 yields the placeholder, so choosing it returns the placeholder's title
            // instead of a place name.
            PoiItem poiItem = (PoiItem) mPoiItemList.get(position);
            Intent intent = new Intent();
            intent.putExtra(AppConstants.geoResultKey,poiItem.getTitle());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    };

    private View.OnClickListener mOnclick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lyt:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A code of 0 takes the success path. 27 and 32 show the network and key error strings,
        // and any other code is shown appended to a generic error.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The list view is only populated here. If the result or its formatted address is
                // null, no rows appear, and the searching layout stays visible until run() hides
                // it.
                mPoiItemList = (ArrayList) result.getRegeocodeAddress().getPois();//通过经纬度获取地址成功
                mSearchDoingLyt.setVisibility(View.GONE);

                PoiItem firstPoiItem = new PoiItem(null,null,null,null); //第一个默认是位置的是不提交方位
                // Inserting at 0 shifts every POI down one place, so rows 1..n are the search
                // results.
                mPoiItemList.add(0,firstPoiItem);
                // The activity is passed both as the owning activity and as the Context used for
                // string lookups.
                mSelectAzimuthAdapter = new SelectAzimuthAdapter(this,selectedAddress,mPoiItemList,this);
                mListView.setAdapter(mSelectAzimuthAdapter);
                mListView.setOnItemClickListener(mOnitemClick);
            }
        } else if (rCode == 27) {
            AppUtils.showToast(getString(R.string.error_network));
        } else if (rCode == 32) {
            AppUtils.showToast(getString(R.string.error_key));
        } else {
            AppUtils.showToast(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // The query asks for results within a 2000 radius of the point and labels the coordinates
        // as "gps" type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000, "gps");
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            this.aMapLocation = amapLocation;
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            // Stopping on the first non-null fix means at most one reverse-geocode request is
            // issued from this path.
            stopLocation();
            getAddress(new LatLonPoint(geoLat,geoLng));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void run() {// 超过多长时间后还未定位成功，则停止定位，并隐藏搜索中的UI
        // If a fix has already arrived, stopLocation ran at that point and the manager is null
        // here.
        if (aMapLocation == null) {
            stopLocation();
        }
        // The searching layout is hidden whether or not the reverse-geocode has finished.
        mSearchDoingLyt.setVisibility(View.GONE);
    }

    /**
     * Shows the placeholder row followed by the POI titles, with a check image on the row matching
     * the previous selection.
     */
    static class SelectAzimuthAdapter extends CustomBaseAdapter{
        final SelectAzimuthActivity activity;
        private ArrayList mPoiItemList;
        private Context context;
        private String selectedAddress;

        public SelectAzimuthAdapter(SelectAzimuthActivity activity, String selectedAddress, ArrayList mPoiItemList, Context context) {
            this.activity = activity;
            this.mPoiItemList = mPoiItemList;
            this.context = context;
            this.selectedAddress = selectedAddress;
        }

        @Override
        public int getCountM() {
            return mPoiItemList.size();
        }

        @Override
        public Object getItemM(int position) {
            return mPoiItemList.get(position);
        }

        @Override
        public long getItemIdM(int position) {
            // The id is the position itself, matching the index used by the item click handler.
            return position;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.geo_poi_item;
        }

        static class ViewHolder {
            public TextView mPoiNametx;
            public TextView mPoiAddresstx;
            public ImageView mSelectedimg;
        }


        @Override
        public Object createViewHolder() {
            return new ViewHolder();
        }

        @Override
        public void setViewHolder(View convertView, Object obj) {
            ViewHolder viewHolder = (ViewHolder) obj;
            viewHolder.mPoiAddresstx = (TextView) convertView.findViewById(R.id.geo_address_tx);
            viewHolder.mPoiNametx = (TextView) convertView.findViewById(R.id.geo_name_tx);
            viewHolder.mSelectedimg = (ImageView) convertView.findViewById(R.id.geo_select);
        }

        @Override
        public void setView(Object obj, int position) {
            ViewHolder viewHolder = (ViewHolder) obj;
            PoiItem poiItem = (PoiItem) mPoiItemList.get(position);
            // The check image defaults to hidden and is made visible only by an explicit match
            // below.
            int selectImgViewIsVisible = View.GONE;
            if (position == 0) {//第一个是指定不显示方位
                viewHolder.mPoiNametx.setText(context.getString(R.string.not_commit_address));
                // With no previous address, for example an empty "str" extra, row 0 is checked and
                // every other row stays unchecked.
                if (AppUtils.isEmptyString(selectedAddress)) {//若不显示方位，且原先没设置方位
                    selectImgViewIsVisible = View.VISIBLE;
                }
            } else {
                //有些地址可能获取不到地址定位,所以poiItem返回的是空
                if (poiItem == null) {
                    return;
                }
                viewHolder.mPoiNametx.setText(poiItem.getTitle() + "");
                if (AppUtils.isEmptyString(selectedAddress)) {
                    selectImgViewIsVisible = View.GONE;
                } else if (poiItem.getTitle().equals(selectedAddress)) {
                    selectImgViewIsVisible = View.VISIBLE;
                }
            }
            viewHolder.mSelectedimg.setVisibility(selectImgViewIsVisible);
        }
    }
}
