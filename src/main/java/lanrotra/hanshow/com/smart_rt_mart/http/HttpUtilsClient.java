/*
 * Holds the server settings the app talks to and builds most of its endpoint URLs from them. Three
 * settings (the app base address, the map base address and the map number) live in the private
 * SharedPreferences file "httpConfig". Each getter loads its setting into a static cache on first
 * use and falls back to a built-in default when the key was never stored. setHttpUrl writes new
 * settings and empties the caches. The endpoint strings are static fields that call the getters
 * while the class initializes, so they capture the settings present at that moment and are not
 * rebuilt afterwards.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

import android.content.Context;
import android.content.SharedPreferences;

import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/**
 * Touching any member first initializes the class, and that initialization reads SharedPreferences
 * through MyApplication.getInstance(). That instance must therefore already be usable when this
 * class is first referenced, or class initialization fails.
 */
public class HttpUtilsClient {

    private static final String TAG = "HttpUtilsClient";
    /**
     * Cached app base address. Null or empty means not yet loaded, so getAppHttpUrl reads it from
     * preferences.
     */
    private static String HTTPURL;
    /**
     * Must stay declared above the endpoint fields because static fields initialize in textual
     * order. An endpoint built before this is assigned would pass a null default to getString.
     * With no stored address, that endpoint would become "null/rtmart-portal-eshop/...".
     */
    private static String HTTPURLDEFAULT = "https://app.shop.example";
    /**
     * Public and non-final, so other code can overwrite this cache directly. An assigned empty
     * string counts as unloaded and is replaced from preferences on the next getMapHttpUrl call.
     */
    public static String MAPHTTPURL;
    /**
     * Used only when the mapHttpUrl key has never been stored, for example before the first
     * setHttpUrl call.
     */
    private static String MAPHTTPURLDEFAULT = "http://192.168.4.100:8080";
    /**
     * Ends with '#', so the map number appended after it becomes the URL fragment of the map
     * address.
     */
    private static final String MAPSPACE = "/hanshow-map-web/map#";
    /**
     * Cached map number, kept as text because it is only concatenated into MAP, never parsed.
     */
    public static String MAPNO;
    private static String MAPNODEFAULT = "1";
    /**
     * A compile-time constant. Unlike the non-final defaults, it already holds its value inside
     * any static field initializer, wherever that field is declared.
     */
    public static final String APPSPACE = "/rtmart-portal-eshop";
    /**
     * Prefix for the agreement pages, used in place of APPSPACE by the two STATICURL fields.
     */
    public static final String STATICSPACE = "/agreement";

    // Stores the new server settings and clears the cached values so they are reloaded on next access
    public static void setHttpUrl(String url, String mapurl, String mapno){
        // File name and keys must match the ones the getters read. A mismatch in either would
        // leave the getters returning their defaults.
        SharedPreferences.Editor preferences = MyApplication.getInstance().getSharedPreferences("httpConfig", Context.MODE_PRIVATE).edit();
        preferences.putString("appHttpUrl", url);
        preferences.putString("mapHttpUrl", mapurl);
        preferences.putString("mapNo", mapno);
        // commit finishes the write before the caches below are cleared, so the next getter call
        // reads the new values.
        preferences.commit();

        HTTPURL = null;
        MAPHTTPURL = null;
        MAPNO = null;
    }

    /**
     * Returns the cached app address, filling the cache from preferences on first use. Every
     * endpoint field built on the app host depends on this value.
     */
    public static String getAppHttpUrl(){
        // Empty counts as unloaded, but getString returns a stored empty string instead of the
        // default. If "" was saved, every call rereads preferences and still returns "".
        if(HTTPURL == null || HTTPURL.equals("")){
            SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("httpConfig", Context.MODE_PRIVATE);
            HTTPURL = preferences.getString("appHttpUrl", HTTPURLDEFAULT);
        }
        return HTTPURL;
    }
    /**
     * Same lazy load as getAppHttpUrl, for the map server. A stored empty value is likewise reread
     * on every call and never replaced by the default.
     */
    public static String getMapHttpUrl(){
        if(MAPHTTPURL == null || MAPHTTPURL.equals("")){
            SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("httpConfig", Context.MODE_PRIVATE);
            MAPHTTPURL = preferences.getString("mapHttpUrl", MAPHTTPURLDEFAULT);
        }
        return MAPHTTPURL;
    }

    /**
     * Same lazy load for the map number. It defaults to "1" only when mapNo was never stored.
     */
    public static String getMapNo(){
        if(MAPNO == null || MAPNO.equals("")){
            SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("httpConfig", Context.MODE_PRIVATE);
            MAPNO = preferences.getString("mapNo", MAPNODEFAULT);
        }
        return MAPNO;
    }

    public static String UPDATAVERSION = getAppHttpUrl() + APPSPACE + "/open/operate/getAppUpdateConfig";
    /**
     * Same address as GETMEMBERMSG. They are separate fields, so reassigning one leaves the other
     * unchanged.
     */
    public static String USERINFOBYID = getAppHttpUrl() + APPSPACE + "/login/member/getMemberByMemberId";
    public static String GETFLUSHCODEBYPHONE = getAppHttpUrl() + APPSPACE + "/login/member/getMemberCodeOrCard";
    public static String GETBANNER= getAppHttpUrl() + APPSPACE + "/open/operate/getBannerListForApp";
    public static String GETINFOMATIONLIST = getAppHttpUrl() + APPSPACE + "/open/operate/getInformationListForApp";
    public static String GETCLASSIFYCIRCLE = getAppHttpUrl() + APPSPACE + "/open/operate/getCategorizeCircleListForApp";
    public static String GETFIRSTPAGEGOODS = getAppHttpUrl() + APPSPACE + "/open/operate/getGoodRecommendListForApp";
    public static String GETSUBJECTLIST = getAppHttpUrl() + APPSPACE + "/open/operate/getActivitiesRecommendForApp";
    /**
     * Same address as the final field GETPOPUP further down.
     */
    public static String GETHOMEPOPUP = getAppHttpUrl() + APPSPACE + "/open/operate/getPopupListForApp";
    public static String GETH5URL = getAppHttpUrl() + APPSPACE + "/open/operate/getO2oConfigByMerchantId";
    /**
     * Uses the "/rtmart-portal-open" prefix instead of APPSPACE, giving a different portal path on
     * the same host.
     */
    public static String OPENDOOR = getAppHttpUrl() + "/rtmart-portal-open/open/member/openDoor";
    public static String GETSCANTYPE = getAppHttpUrl() + APPSPACE + "/open/operate/getScanType";

    public static String URL_LOGIN = getAppHttpUrl() + APPSPACE + "/open/member/phoneLogin";

    public static String SAVETOKEN = getAppHttpUrl() + APPSPACE + "/login/memberExtra/modifyMemberToken";
    public static String URL_LOGINVERIFICATION = getAppHttpUrl() + APPSPACE + "/open/member/phoneVerificationLogin";
    public static String GETVERIFICATIONCODE = getAppHttpUrl() + APPSPACE + "/open/member/sendPhoneVerificationCode";
    public static String GETVERIFICATIONCODE1 = getAppHttpUrl() + APPSPACE + "/open/member/sendPhoneLoginVerificationCode";
    public static String VERIFY_LOGIN = getAppHttpUrl() + APPSPACE + "/open/member/verifyLogin";
    public static String PHONEREGISTER = getAppHttpUrl() + APPSPACE + "/open/member/phoneRegister";
    public static String FORGETPSW = getAppHttpUrl() + APPSPACE + "/open/member/updateMemberPassword";
    public static String PHONELOGOUT = getAppHttpUrl() + APPSPACE + "/login/member/phonelogout";
    public static String GETMEMBERMSG = getAppHttpUrl() + APPSPACE + "/login/member/getMemberByMemberId";
    public static String CHANGEEMAIL = getAppHttpUrl() + APPSPACE + "/login/member/updateMember";

    public static String GETBANKCRADLIST = getAppHttpUrl() + APPSPACE + "/login/member/getBankCardList";
    public static String BINDBANKCARD = getAppHttpUrl() + APPSPACE + "/login/member/bindCard";
    public static String REMOVEBANKCARD = getAppHttpUrl() + APPSPACE + "/login/member/removeCardAuthorize";

    public static String PAYMENTCODE = getAppHttpUrl() + APPSPACE + "/login/member/getPaymentCode";

    public static String GETUNIFYLIST = getAppHttpUrl() + APPSPACE + "/login/member/selectInvoiceTitleList";
    public static String DELETEUNIFY = getAppHttpUrl() + APPSPACE + "/login/member/delInvoiceTitle";
    public static String UPDATAUNIFY = getAppHttpUrl() + APPSPACE + "/login/member/updateInvoiceTitle";
    public static String ADDNEWUNIFYCODE = getAppHttpUrl() + APPSPACE + "/login/member/addInvoiceTitle";
    /**
     * Same final path segment as GETSTORELISTDISTENCE, but under /open/operate instead of
     * /open/store, so the two reach different server paths.
     */
    public static String GETSTORELISTFORLOCATION = getAppHttpUrl() + APPSPACE + "/open/operate/getStoreByDistance";

    public static String GETSTORELISTDISTENCE = getAppHttpUrl() + APPSPACE + "/open/store/getStoreByDistance";
    public static String GETSTOREPAGELIST = getAppHttpUrl() + APPSPACE + "/open/store/selectStorePageList";

    /**
     * These four offline cart paths sit under /login/order, apart from the /login/ShoppingCart
     * cart endpoints further down.
     */
    public static String ADDCARTOFFGOODSBYSKU = getAppHttpUrl() + APPSPACE + "/login/order/addShoppingCartGoodsByEan";
    public static String OFFGETSHOPPINGCARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/order/getShoppingCartGoodsList";
    public static String OFFDELETESHOPPINGCARTGOODS = getAppHttpUrl() + APPSPACE + "/login/order/deleteShoppingCartGoods";
    public static String OFFCHANGESHOPPINGCARTGOODS = getAppHttpUrl() + APPSPACE + "/login/order/modifyShoppingCartGoods";

    /**
     * CREATEVPOSORDER and CANCELORDER work on the same order kind; the three PAY fields and the
     * QUERY fields below follow it for each payment route.
     */
    public static String CREATEVPOSORDER = getAppHttpUrl() + APPSPACE + "/login/order/createVposOrder";
    public static String USEBONUSPAY = getAppHttpUrl() + APPSPACE + "/login/apiOrder/useBonusPay";
    public static String GETSCANORDERCOUNT = getAppHttpUrl() + APPSPACE + "/login/order/getScanOrderCountBySource";
    public static String CANCELORDER = getAppHttpUrl() + APPSPACE + "/login/order/cancelVposOrder";

    public static String PAYLINEORDER = getAppHttpUrl() + APPSPACE + "/login/order/orderLinePay";
    public static String PAYAPOSORDER = getAppHttpUrl() + APPSPACE + "/login/order/orderApposPay";
    public static String PAYJKOSORDER = getAppHttpUrl() + APPSPACE + "/login/order/payOrderByJKO";

    public static String QUERYLINEPAYSTATUS = getAppHttpUrl() + APPSPACE + "/login/order/queryOrderPayStatusForLinePay";
    public static String QUERYPAYSTATUS = getAppHttpUrl() + APPSPACE + "/login/order/queryOrderPayStatus";
    public static String QUERYPAYCODESTATUS = getAppHttpUrl() + APPSPACE + "/login/member/searchPaymentStatus";

    public static String QUERY_OPT_URL = getAppHttpUrl() + APPSPACE + "/login/member/getO2O3DOtpUrl";

    public static String GETCOUPONlIST = getAppHttpUrl() + APPSPACE + "/login/coupon/getMemberCoupon";

    public static String GETLOVECODELIST = getAppHttpUrl() + APPSPACE + "/login/member/selectLoveCode";

    public static String GETRESERVATIONCOUNT = getAppHttpUrl() + APPSPACE + "/login/commonly/countReservesByMemberId";
    public static String GETCOMMONLIST = getAppHttpUrl() + APPSPACE + "/open/commonly/listVenueStore";
    public static String GETCOMMONDETAIL = getAppHttpUrl() + APPSPACE + "/login/commonly/getVenueStoreById";
    public static String GETFUNDETAIL = getAppHttpUrl() + APPSPACE + "/login/commonly/getReservesByMemberIdAndReservesId";
    public static String RESERVATIN = getAppHttpUrl() + APPSPACE + "/login/commonly/saveReserves";
    public static String CANCELRESERVATION = getAppHttpUrl() + APPSPACE + "/login/commonly/cancelReservesById";
    public static String GETRESERVATINBYID = getAppHttpUrl() + APPSPACE + "/login/commonly/getReservesByMemberIdAndReservesId";
    public static String GETRESERVATIONLIST = getAppHttpUrl() + APPSPACE + "/login/commonly/listReservesByMemberId";
    public static String GETLINKMANLIST = getAppHttpUrl() + APPSPACE + "/login/commonly/listLinkman";
    public static String SAVELINKMAN = getAppHttpUrl() + APPSPACE + "/login/commonly/saveLinkman";
    public static String UPDATALINKMAN = getAppHttpUrl() + APPSPACE + "/login/commonly/updateLinkman";
    public static String GETLINKMANURL =getAppHttpUrl() + APPSPACE + "/login/commonly/getLink";
    public static String SUBMITOPINION = getAppHttpUrl() + APPSPACE + "/login/member/addMemberComment";
    public static String SUBMITCOMMENT = getAppHttpUrl() + APPSPACE + "/login/commonly/addEstimate";

    public static String GETRTORDERLIST = getAppHttpUrl() + APPSPACE + "/member/extend/record";
    public static String GETRTORDERDETAIL = getAppHttpUrl() + APPSPACE + "/member/extend/detail";

    public static String MAP = getMapHttpUrl() + MAPSPACE + getMapNo();

    /**
     * Shares the "/open/shopweb" segment only with GETGOODSSKU; both paths end in ByEsl.
     */
    public static String GETGOODSPOINT = getAppHttpUrl() + APPSPACE + "/open/shopweb/getGoodsByEsl";
    public static String GETGOODSSKU = getAppHttpUrl() + APPSPACE + "/open/shopweb/getGoodsSkuByEsl";
    public static String USERINFO = getAppHttpUrl() + APPSPACE + "/open/member/getMemberInfo";
    public static String GETFLUSHCODE = getAppHttpUrl() + APPSPACE + "/login/member/getflushcode";
    public static String GETCLASSIFY = getAppHttpUrl() + APPSPACE + "/open/channel/getChannelCategoryList";
    public static String GETCLASSIFYGOODS = getAppHttpUrl() + APPSPACE + "/open/channel/getGoodsByChannelCategoryIdList";

    /**
     * This group uses the plain "Goods" paths; the group starting at ADDCARTGOODS uses the
     * "OnlineGoods" variants of the same operations.
     */
    public static String OFFADDCARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/addGoodsBySku";
    public static String OFFGETCARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/getGoodsList";
    public static String OFFCHANGECARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyGoodsQuantityById";
    public static String OFFDELETECARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/delGoodsById";
    public static String OFFDELETECARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyGoodsQuantityByIds";


    /**
     * Online counterparts of the cart fields above, with the same prefix and "Online" in each path
     * name.
     */
    public static String ADDCARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/addOnlineGoodsBySku";
    public static String GETCARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/getOnlineGoodsList";
    public static String CHANGECARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyOnlineGoodsQuantityById";
    public static String CHANGECARTGOODSBUSKU = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyOnlineGoodsQuantityBySku";
    public static String DELETECARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/delOnlineGoodsById";
    public static String DELETECARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyOnlineGoodsQuantityByIds";

    public static String GETGOODSLISTBYNAME = getAppHttpUrl() + APPSPACE +"/open/channel/getGoodsNameForApp";
    public static String GETGOODSLIST = getAppHttpUrl() + APPSPACE +"/open/channel/getChannelStoreGoodsListForApp";
    public static String GETGOODSBYID = getAppHttpUrl() + APPSPACE +"/open/channel/getChannelStoreGoodsDetailByChannelStoreGoodsIdForApp";
    public static String GETGOODSBYSKU = getAppHttpUrl() + APPSPACE +"/open/channel/getChannelStoreGoodsDetailBySkuForApp";
    public static String GETOFFGOODSBYSKU = getAppHttpUrl() + APPSPACE + "/open/channel/getStoreGoodsSimpleOffLineBySkuOrEan";
    public static String GETOFFGOODSDETAILBYID = getAppHttpUrl() + APPSPACE + "/open/channel/getStoreGoodsDetailOffLineByChannelStoreGoodsId";
    public static String GETCOUPONBYID = getAppHttpUrl() + APPSPACE + "/open/coupon/getCouponById";
    public static String GETCOUPONBYSKU = getAppHttpUrl() + APPSPACE + "/open/coupon/getCouponListBySku";
    public static String RECEIVECOUPON = getAppHttpUrl() + APPSPACE + "/login/coupon/receiveCoupon";
    public static String GETCOUPONLIST = getAppHttpUrl() + APPSPACE + "/login/coupon/getMemberUsableCoupon";
    public static String GETALLCOUPONLIST = getAppHttpUrl() + APPSPACE + "/login/coupon/getMemberCouponList";

    /**
     * GETORDERLIST2 and GETORDERDETAIL are under /login/order, while GETORDERLIST and
     * GETORDERDETAIL_ONLINE further down are under /login/apiOrder.
     */
    public static String GETORDERCOUNT = getAppHttpUrl() + APPSPACE + "/login/order/getOrderCountBySource";
    public static String GETORDERLIST2 = getAppHttpUrl() + APPSPACE + "/login/order/getAllSourceOrderListByMemberIdNew";
    public static String GETORDERDETAIL = getAppHttpUrl() + APPSPACE + "/login/order/getOrderById";
    public static String CONFIRMOAY = getAppHttpUrl() + APPSPACE + "/login/order/confirmPay";
    public static String PAYORDERWX = getAppHttpUrl() + APPSPACE + "/login/order/payOrderWeixinSmall";
    public static String PAYMENTCOMPLETED = getAppHttpUrl() + APPSPACE + "/login/order/completePayOrder";
    public static String PAYMENTACTIVITY = getAppHttpUrl() + APPSPACE + "/login/payment/getPaymentActivityContent";

    public static String STATICURL_LINK = getAppHttpUrl() + STATICSPACE + "/link/link.html";
    public static String STATICURL_POINT = getAppHttpUrl() + STATICSPACE + "/point/my-point.html";
    /**
     * This and the next three addresses are written in full and do not use the configured base
     * address, so setHttpUrl has no effect on them.
     */
    public static String ONLINESHOPPINGURL = "https://www.shop.example/direct/index.php";
    public static String ONLINE_QA_URL = "https://news.shop.example/main/5611#QA1";
    public static String SERVICE = "http://contact-center.support.example/index.php/chat/chat/CHAT_ID/CHAT_TOKEN?ICSPID=&lat=&lng=&qaCategory=general&eservice=web";

    public static String CARTPARK_URL = "https://parking.shop.example/";

    /**
     * 取得第三方优惠券详情
     */
    public static final String GETTHIRDCOUPONDETAIL = getAppHttpUrl() + APPSPACE + "/login/order/getThirdCouponDetail";

    /**
     * 还原使用的第三方优惠券(购物车还原)
     */
    public static final String REVOKETHIRDCOUPON = getAppHttpUrl() + APPSPACE + "/login/order/revokeThirdCoupon";

    /**
     * 添加进购物车
     */
    public static final String ADDSHOPPINGCARTGOODSBYSKU = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/addShoppingCartGoodsBySku";
    /**
     * 修改购物车商品数量
     */
    public static final String MODIFYSHOPPINGCARTGOODSBYID = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyShoppingCartGoodsById";
    /**
     * 手动添加到购物车 修改商品
     */
    public static final String MANUALMODIFYSHOPPINGCARTGOODSBYID = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/manualModifyShoppingCartGoodsById";
    /**
     * 根据id删除购物车中的商品
     */
    public static final String DELETESHOPPINGCARTGOODSBYID = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/deleteShoppingCartGoodsById";
    /**
     * 删除购物车中的商品(多个)
     */
    public static final String DELETESHOPPINGCARTGOODSBYIDS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/deleteShoppingCartGoodsByIds";
    /**
     * 显示购物车中的商品列表
     */
    public static final String GETSHOPPINGCARTGOODSLIST = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/getShoppingCartGoodsList";
    /**
     * 修改购物车商品状态
     */
    public static final String MODIFYSHOPPINGCARTGOODSSTATUS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/modifyShoppingCartGoodsStatus";
    /**
     * 清空购物车
     */
    public static final String CLEARSHOPPINGCARTGOODS = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/clearShoppingCartGoods";
    /**
     * 获取购物车商品数量
     */
    public static final String GETSHOPPINGCARTGOODSCOUNT = getAppHttpUrl() + APPSPACE + "/login/ShoppingCart/getShoppingCartGoodsCount";

    /**
     * 线上商城试算
     */
    public static final String COMPUTERORDER = getAppHttpUrl() + APPSPACE + "/login/apiOrder/computeOrder";

    /**
     * 创建线上门店订单
     */
    public static String CREATEORDER = getAppHttpUrl() + APPSPACE + "/login/apiOrder/createOrder";
    /**
     * 线上商场订单列表
     */
    public static String GETORDERLIST = getAppHttpUrl() + APPSPACE + "/login/apiOrder/getOrderList";
    /**
     * Non-final like most earlier endpoint fields, so other code may reassign it at runtime. The
     * fields starting at GETPOPUP are final and cannot be reassigned.
     */
    public static String GETUNFINISHORDERLIST = getAppHttpUrl() + APPSPACE + "/login/apiOrder/getUnFinishOrderList";
    public static String GETORDERDETAIL_ONLINE = getAppHttpUrl() + APPSPACE + "/login/apiOrder/getOrderDetail";
    public static String GETORDERDETAIL_REFUND = getAppHttpUrl() + APPSPACE + "/login/apiOrder/getRefundOrderDetail";
    public static String GETORDEROPERATELIST = getAppHttpUrl() + APPSPACE + "/login/apiOrder/getOrderOperateList";
    public static String CANCELORDER_ONLINE = getAppHttpUrl() + APPSPACE + "/login/apiOrder/cancelOrder";
    /**
     * ORDER_REFUND and CANCELORDER_ONLINE share the /login/apiOrder prefix with the other online
     * order endpoints above.
     */
    public static String ORDER_REFUND = getAppHttpUrl() + APPSPACE + "/login/apiOrder/applyRefundOrder";


    /**
     * Same address as GETHOMEPOPUP, and GETINFORMATION, GETCATEGORIZECIRCLE and GETGOODSRECOMMEND
     * repeat earlier non-final fields too. Each is built separately, so all of them still reflect
     * only the address read at class initialization.
     */
    public static final String GETPOPUP = getAppHttpUrl() + APPSPACE + "/open/operate/getPopupListForApp";
    public static final String GETINFORMATION = getAppHttpUrl() + APPSPACE + "/open/operate/getInformationListForApp";
    public static final String GETCATEGORIZECIRCLE = getAppHttpUrl() + APPSPACE + "/open/operate/getCategorizeCircleListForApp";
    public static final String GETGOODSRECOMMEND = getAppHttpUrl() + APPSPACE + "/open/operate/getGoodRecommendListForApp";
    /**
     * Same address as GETOFFGOODSDETAILBYID, and the next field matches GETGOODSBYSKU. Editing one
     * path leaves its twin unchanged.
     */
    public static final String GETSTOREGOODSDETAIL = getAppHttpUrl() + APPSPACE + "/open/channel/getStoreGoodsDetailOffLineByChannelStoreGoodsId";
    public static final String GETSTOREGOODSDETAILBUYSKU = getAppHttpUrl() + APPSPACE + "/open/channel/getChannelStoreGoodsDetailBySkuForApp";
    /**
     * Ends in getChannelCategory, unlike GETCLASSIFY, which ends in getChannelCategoryList on the
     * same channel prefix.
     */
    public static final String GETCHANNELCATEGORY = getAppHttpUrl() + APPSPACE + "/open/channel/getChannelCategory";
    public static final String GETGOODSBYCHANNELCATEGORY = getAppHttpUrl() + APPSPACE + "/open/channel/getGoodsByChannelCategoryIdList";

    /**
     * All four receiver-address endpoints share the lowercase "/login/memberaddress" segment.
     * Their path names are entirely lowercase, unlike the camel-case paths elsewhere.
     */
    public static final String GETRECEVIERLIST = getAppHttpUrl() + APPSPACE + "/login/memberaddress/getmemberaddress";
    public static final String ADDRECEVIER = getAppHttpUrl() + APPSPACE + "/login/memberaddress/addmemberaddress";
    public static final String MODIFYRECEVIER = getAppHttpUrl() + APPSPACE + "/login/memberaddress/modifymemberaddress";
    public static final String DELRECEVIER = getAppHttpUrl() + APPSPACE + "/login/memberaddress/delmemberaddress";

    /**
     * These store endpoints are under /open/operate, like GETSTORELISTFORLOCATION above.
     */
    public static final String GETSTOREBYLOCATION = getAppHttpUrl() + APPSPACE + "/open/operate/getStoreOperateInfo";
    public static final String GETSTOREINFOBYID = getAppHttpUrl() + APPSPACE + "/open/operate/getStoreOperateInfoByStoreId";
    /**
     * Like every endpoint built from getAppHttpUrl(), this value is fixed once the class finishes
     * initializing.
     */
    public static final String GETCITYLIST = getAppHttpUrl() + APPSPACE + "/open/operate/getCityLocationList";
}
