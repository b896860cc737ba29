/*
 * Describes a delivery address: recipient name and phone, address text in several forms, region
 * fields with matching name fields, and a coordinate pair. Every accessor reads or writes its
 * field directly without validation, so strings start null, lat and lng start at 0.0, and check
 * starts false. The class implements Serializable with no declared serialVersionUID, so renaming,
 * adding or retyping a field changes the computed serial form that Java serialization uses.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class ReceiveAddressBean implements Serializable {

    private String id;
    private String receiveName;
    private String cellphone;
    private String address;
    /**
     * detailAddress and addressDetail are two separate fields with their own accessors. Setting
     * one leaves the other unchanged, so code must read the one its source filled.
     */
    private String detailAddress;
    private String addressDetail;
    private String postcode;
    /**
     * Each region level is kept twice, as a bare field and as a matching Name field, and this
     * class never keeps the two in step.
     */
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String county;
    private String countyName;
    private String area;
    private String routeName;
    private String streetNumber;
    /**
     * Coordinates are primitive doubles, so an address without them reads as 0.0 rather than null,
     * and by value alone it cannot be told apart from a real zero.
     */
    private double lat;
    private double lng;
    /**
     * A flag stored with the address. It is not derived from any other field and is false until
     * setCheck(true) is called.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
