package shopserver;

/**
 * Part of the stand-in shop server: classify, search and goods detail endpoints (jobs J18–J22).
 */
public class GoodsApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
