/*
 * Only holds a single lazily created instance returned by getInstance. It has no other state.
 */
package lanrotra.hanshow.com.smart_rt_mart.biz;

public class ReceiveAddressBiz {


    private static ReceiveAddressBiz addressBiz;

    public static ReceiveAddressBiz getInstance() {
        if (addressBiz == null) {
            addressBiz = new ReceiveAddressBiz();
        }
        return addressBiz;
    }

}
