package shopserver;

/**
 * Part of the stand-in shop server: order lists, details, timelines, cancel and refund, POS history (jobs J38–J45).
 */
public class OrderApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
