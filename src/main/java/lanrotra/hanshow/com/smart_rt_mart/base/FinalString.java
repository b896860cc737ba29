/*
 * App-wide constants; NETNOGETLOCATION and GPSANDNETNOGETLOCATION are what BaseMyActivity's
 * location lookups return in place of "lat,lng" text, so callers compare results against them.
 */
package lanrotra.hanshow.com.smart_rt_mart.base;

public class FinalString {

    // 负载长度
    public static final int[] CARRIER_LENGTH_ARRAY = new int[]{8, 16};

    // 推送默认渠道
    public static final String PUSH_CHANNEL_ID_DEFAULT = "actionPush";

    // 没有数据 重试的
    public static final String NODATA = "E99_NO_DATA";

    // 暂时没有获取到位置信息 确认是否获取位置信息
    public static final String NOLOCATIONPERMISSION = "NOLOCATIONPERMISSION";
    // GPS定位未开启，无法获取位置
    public static final String NETNOGETLOCATION = "NOLOCATIONPERSON";

    // GPS和网络都没有定位到
    public static final String GPSANDNETNOGETLOCATION = "GPSANDNETNOGETLOCATION";

}
