/*
 * Turns server error codes into short toast messages shown through the application-wide context,
 * and for security-key failures also opens LoginActivity. Two independent paths exist: showMessage
 * matches code prefixes (E0, E10, E11) plus one exact security code, while the three-argument
 * showMsg matches full code strings in a switch and falls back to showing the raw code and
 * message. The one-argument showMsg feeds the switch path, and the two-argument showMsg feeds the
 * prefix path inside a catch-all. Callers pick the path by which overload they call, so the same
 * code can produce different toasts depending on the entry point.
 */
package lanrotra.hanshow.com.smart_rt_mart.http;

import android.content.Intent;
import android.util.Log;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class HttpResponseMsg {

    private static final String TAG = "HttpResponseMsg";

    /**
     * Goes through the exact-match switch with an empty message, so an unknown code shows the code
     * followed by a newline and nothing after it.
     */
    public static void showMsg(String errCode) {
        showMsg(false, errCode, "");
    }

    /**
     * Any exception raised while matching the code or showing the toast is caught and logged with
     * a fixed text and no exception detail, so callers never see it.
     */
    public static void showMsg(String errCode, String errMsg) {

        try {
            showMessage(errCode,errMsg);
        } catch (Exception e) {
            Log.e(TAG, "showMsg: Exception");
        }
    }

    /**
     * Codes are tested in order: the exact security code first, then the E0, E10 and E11 prefixes;
     * a code matching none of them, such as "E12", produces no toast.
     */
    public static void showMessage(String errCode, String errMsg){
        // The length of at least 3 keeps substring(0, 3) below in range; as a result a bare "E0"
        // of length 2 is ignored even though its prefix would match.
        if (errCode != null && errCode.length() >= 3) {

            if (errCode.equals("E99_SECURITY_ERROR")) {
                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                // 校验安全码失败，进入登录界面重新校验安全码
                Intent localIntent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                // The intent is started from the application context, not an Activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK in that case.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(localIntent);
                return;
            }


                // For E0 codes the server's own message is shown, cut at the first colon: errMsg
                // "Stock low:item 7" splits into ["Stock low", "item 7"] and the toast shows
                // "Stock low".
                if (errCode.substring(0, 2).equals("E0")) {
                    if( errMsg.contains(":") ) {
                        // When errMsg starts with a colon, as in ":detail", the first element is
                        // empty and no toast is shown.
                        String[] message = errMsg.split(":");
                        if (message[0] != null && !message[0].equals("") )
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), message[0]);
                    } else {
                        if (errMsg != null && !errMsg.equals(""))
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), errMsg);
                    }
                }  else if (errCode.substring(0, 3).equals("E10")) {
                    // E10 and E11 show fixed local strings and ignore errMsg entirely.
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.后台提示系统错误));
                } else if (errCode.substring(0, 3).equals("E11")) {
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.后台提示内部数据错误));
                }
        }

    }

    /**
     * Matches the full code exactly; a null errCode makes the String switch throw
     * NullPointerException, which is not caught here, unlike the two-argument overload.
     */
    public static void showMsg(boolean networkStatusError, String errCode, String errMsg) {

        {
            // Most cases show one fixed string resource for their code, and errMsg is read only in
            // the default branch.
            switch (errCode) {
                case "ORDER_GOODS_NO_EXIST":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单商品不存在));
                    break;

                case "ORDER_GOODS_PRICE_ERROR":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单商品价格错误));
                    break;

                case "ORDER_GOODS_STOCK_NO_ENOUGH":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单商品库存不足));
                    break;

                case "ORDER_ORDER_ID_NO_EXIST":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单不存在));
                    break;

                case "ORDER_INVAILD_STATUS":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单状态错误));
                    break;

                case "ORDER_ORDER_MONEY_ERROR":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.订单价格错误));
                    break;

                case "COUPON_SEND_STOPED":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.优惠券停止发放));
                    break;

                case "COUPON_NOT_CHECK":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.优惠券未通过审核));
                    break;

                case "COUPON_NOT_USE_DISCOUNT_AND_CASH":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.折扣券和代金券不能同时使用));
                    break;

                case "COUPON_ONLY_DISCOUNT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.只能使用一张折扣券));
                    break;

                case "COUPON_NOT_USE_STORE":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.优惠券不能在订单所属门店使用));
                    break;

                case "COUPON_EXCEED_MEMBER_LIMIT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.超过每人领取限额));
                    break;

                case "COUPON_EXCEED_MEMBER_DAY_LIMIT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.超过每人每日领取限额));
                    break;

                case "COUPON_NOT_ENOUGH":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.优惠券不足));
                    break;

                case "COUPON_THAN_LIMTT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.优惠券超过使用数量));
                    break;

                case "MEMBER_ARG_SECURITYKEY_IS_NOT_RIGHT":
                    // The security-key failure sends the user back to LoginActivity after the
                    // toast; any exception from the toast or the activity start is swallowed so
                    // the switch still completes.
                    try {
                        ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.校验安全码失败));
                        Intent localIntent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(localIntent);
                    } catch (Exception e) {
                    }
                    break;

                case "MEMBER_MEMBER_IS_NOT_EXIST":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.会员不存在));
                    break;

                case "MEMBER_ARG_PASSWORD_IS_NOT_RIGHT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.密码错误));
                    break;

                case "MEMBER_ARG_FLUSH_CODE_IS_NOT_RIGHT":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.会员临时码不正确));
                    break;

                case "MEMBER_ARG_PASSWORD_IS_NEED":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.密码不能为空));
                    break;

                case "MEMBER_ARG_FLUSH_CODE_IS_NEED":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.会员临时登录码不能为空));
                    break;

                case "MEMBER_ARG_FLUSH_CODE_IS_INVALID":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.会员临时码失效或不存在));
                    break;

                case "MEMBER_ARG_PHONE_IS_EXIST":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.手机号码已经存在));
                    break;

                // Handled the same way as MEMBER_ARG_SECURITYKEY_IS_NOT_RIGHT: toast, then
                // LoginActivity in a new task, with exceptions ignored.
                case "MEMBER_CHECK_SECURITYKEY_IS_FAIL":
                    try {
                        ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.校验安全码失败));
                        Intent localIntent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(localIntent);
                    } catch (Exception e) {
                    }
                    break;

                // This code is recognised only to keep it out of the default branch, so it shows
                // nothing at all.
                case "PURCHANSING_QUERY_RESULT_IS_NULL":

                    break;

                case "SHOPWEB_DO_NOT_GET_COORDINATES":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.无法获取坐标));
                    break;

                case "SHOPWEB_DO_NOT_GET_GOODS":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.无法获取商品));
                    break;
                // Shows the same string resource as SHOPWEB_DO_NOT_GET_GOODS.
                case "SHOPWEB_CONNECTION_DISCONNECTION":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.无法获取商品));
                    break;

                case "SC_GOODS_QUANTITY_LESS_THAN_0":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.购物车商品数量小于0));
                    break;
                case "SC_GOODS_NOEXIST_IN_SHOPPINGCART":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.购物车中无此商品));
                    break;
                // Uses its own string resource, separate from the SHOPWEB cases.
                case "OPERATE_NO_DATA":
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),  MyApplication.getInstance().getString(R.string.获取门店失败));
                    break;

                default:
                    // Unknown codes show the raw code and message on two lines: code "X_ERR" with
                    // message "boom" shows "X_ERR" then "boom"; a null errMsg is concatenated as
                    // the text "null".
                    ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), errCode + "\n" + errMsg);
                    break;
            }
        }
    }

}
