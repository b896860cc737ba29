/*
 * Process-wide store of location state held by one lazily created instance. It keeps the map
 * position, the chosen online store, the city, a delivery-range status code and the selected
 * delivery address. The address is mirrored to app preferences as JSON so it survives restarts.
 * From the current store's settings it also builds the list of pickup days and hour slots.
 */
package lanrotra.hanshow.com.smart_rt_mart.biz;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.CityBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.TimeSelectBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;

public class LocationBiz {

    private static LocationBiz storeBiz;


    /**
     * The four status values are arbitrary distinct codes. Only equality against these constants
     * matters.
     */
    public final static int LOCATION_TYPE_UNKNOW = 273;
    public final static int LOCATION_TYPE_UNKNOWSTORE = 291;


    //在配送范围内
    public final static int LOCATION_TYPE_IN = 819;
    //不在配送范围内
    public final static int LOCATION_TYPE_OUT = 546;

    private int currentStoreType = LOCATION_TYPE_UNKNOW;

    public int getCurrentStoreType() {
        return currentStoreType;
    }

    /**
     * Logs the matching constant name, or unknow for any other value, and still stores the value
     * unchanged.
     */
    public void setCurrentStoreType(int currentStoreType) {
        String str = "unknow" ;
        switch (currentStoreType){
            case LOCATION_TYPE_UNKNOW :
                str ="LOCATION_TYPE_UNKNOW" ;
                break;
            case LOCATION_TYPE_IN :
                str ="LOCATION_TYPE_IN" ;
                break;
            case LOCATION_TYPE_OUT :
                str ="LOCATION_TYPE_OUT" ;
                break;
            case LOCATION_TYPE_UNKNOWSTORE :
                str ="LOCATION_TYPE_UNKNOWSTORE" ;
                break;
        }
        Log.e("location-cll","setCurrentStoreType: "+str);
        this.currentStoreType = currentStoreType;
    }
    
    private LatLng place;

    private StoreOnlineBean currentStore;

    private CityBean currentCity;


    public static LocationBiz getInstance() {
        if (storeBiz == null) {
            storeBiz = new LocationBiz();
        }
        return storeBiz;
    }

    public void setCurrentLocation(LatLng place){
        this.place=place;
    }

    public LatLng getCurrentLocation(){
        return place;
    }

    public void clear() {
        setCheckAddress(null);
    }

    public void setCurrentStore(StoreOnlineBean storeBean) {
        this.currentStore = storeBean;
    }

    public String getStoreId(){
        if(currentStore==null){
            return null;
        }
        return currentStore.getStoreId();
    }

    public StoreOnlineBean getCurrentStore() {
        return currentStore;
    }

    /**
     * 可选的取货时间段
     */
    public ArrayList<TimeSelectBean> getTimeSelect(long diffTime) {
        ArrayList<TimeSelectBean>list=new ArrayList<>();

        // With no current store the result is an empty list.
        if(getCurrentStore()!=null) {
            // The arrive time is parsed as minutes. A null or non-numeric value throws here.
            int arriveTime = Integer.parseInt(getCurrentStore().getArriveTime());//单位分钟
            // nowTime is compared below with hour*60, so it is used as a minute count within the
            // day.
            long nowTime=DateUtils.getCurrentMinute(1320L);
            long defaultTime = DateUtils.getCurrentDayTime(diffTime);
            int beginTime=string2Hour(getCurrentStore().getDeliveryBeginTimeStr(),9);
            int endTime=string2Hour(getCurrentStore().getDeliveryEndTimeStr(),21);
            int day=0;
            // The day count is reserveDate plus one, with at least one day: 0 gives only today, 2
            // gives three days.
            if(getCurrentStore().getReserveDate()==0){
                day=1;
            }else {
                day=getCurrentStore().getReserveDate()+1;
            }
            for (int i=0;i<day;i++){
                TimeSelectBean selectBean=new TimeSelectBean();
                // Each later day is offset by 86400000 ms, which is one day.
                selectBean.setDay(defaultTime+i*86400000L);
                ArrayList<TimeSelectBean.HourBean> hourBeans=new ArrayList<>();
                // Slots run from beginTime up to but not including endTime: 9 and 21 give hours 9
                // to 20, twelve slots.
                for (int j=beginTime;j<endTime;j++){
                    TimeSelectBean.HourBean hourBean=new TimeSelectBean.HourBean();
                    hourBean.setHour(j);
                    hourBeans.add(hourBean);
                }
                selectBean.setHours(hourBeans);
                if(i==0){
                    selectBean.setDayName(MyApplication.getInstance().getApplicationContext().getString(R.string.今日));
                    selectBean.setShowTxt(selectBean.getDayName());
                }else if(i==1){
                    selectBean.setDayName(MyApplication.getInstance().getApplicationContext().getString(R.string.明日));
                    selectBean.setShowTxt(DateUtils.getTimeMD(String.valueOf(selectBean.getDay()))+" ("+selectBean.getDayName()+")");
                }else {
                    selectBean.setDayName("");
                    selectBean.setShowTxt(DateUtils.getTimeMD(String.valueOf(selectBean.getDay())));
                }
                list.add(selectBean);
            }

            TimeSelectBean selectBean=list.get(0);
            for (int i=0;i<selectBean.getHours().size();i++){
                // A slot on today is dropped when the earliest arrival passes its end. With
                // arriveTime 60 and nowTime 600, the total is 660. That is greater than 600, so
                // hour 9 is removed, but not greater than 660, so hour 10 stays.
                if(arriveTime+nowTime>(selectBean.getHours().get(i).getHour()+1)*60){
                    selectBean.getHours().remove(i);
                    // Stepping back keeps the next slot from being skipped after remove shifts the
                    // list left.
                    i--;
                }
            }

            for (int i=0;i<list.size();i++){
                // Days left with no slots are removed, so today vanishes once all its hours have
                // passed.
                if(list.get(i).getHours().size()==0){
                    list.remove(i);
                    i--;
                }
            }
        }
        return list;
    }

    /***
     * 将字符串截取 ：，xx:xx/xx:00
     * @param time
     * @param defaultTime
     * @return
     */
    private int string2Hour(String time,int defaultTime){
        // Takes the text before the first colon, so 09:30 gives 9. Null or non-numeric input
        // returns defaultTime.
        try{
            return Integer.parseInt(time.split(":")[0]);
        }catch (Exception e){
            return defaultTime;
        }
    }

    private ReceiveAddressBean checkAddress;

    /**
     * On first access the address is restored from preferences, so it can be non-null after a
     * restart.
     */
    public ReceiveAddressBean getCheckAddress() {
        if(checkAddress==null){
            checkAddress = getLastAddress();
        }
        return checkAddress;
    }

    public void setCheckAddress(ReceiveAddressBean checkAddress) {
        this.checkAddress = checkAddress;
        // Null is stored as an empty string, which getLastAddress treats as nothing saved.
        if(checkAddress!=null) {
            MyApplication.getInstance().setStringForSP("checkAdress",JSONObject.toJSONString(checkAddress));
        }else {
            MyApplication.getInstance().setStringForSP("checkAdress","");
        }
    }
    public ReceiveAddressBean getLastAddress() {
        String info = MyApplication.getInstance().getStringForSP("checkAdress");
        if(!StringUtil.isEmpty(info)){
            // Besides returning the saved address, this overwrites the in-memory checkAddress
            // field with it.
            checkAddress = JSONObject.parseObject(info,ReceiveAddressBean.class);
        }
        return checkAddress;
    }





    /**
     * This depends on getLastAddress having just set checkAddress. With nothing stored and none
     * held, it falls back to the unknown label.
     */
    public String getLastAddressName() {
        if(getLastAddress()!=null){
            return checkAddress.getAddress();
        }
        return MyApplication.getInstance().getString(R.string.未知);
    }


    public CityBean getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(CityBean currentCity) {
        this.currentCity = currentCity;
    }
}
