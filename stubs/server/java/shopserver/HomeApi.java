package shopserver;

/**
 * Part of the stand-in shop server: home and marketing endpoints (jobs J4, J11–J17).
 */
public class HomeApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
