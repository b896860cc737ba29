package shopserver;

/**
 * Part of the stand-in shop server: online order confirmation, coupons for the order, invoices, love codes and payment (jobs J24–J29).
 */
public class OnlineOrderApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
