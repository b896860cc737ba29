package shopserver;

/**
 * Part of the stand-in shop server: the online (channel 7) shopping cart (jobs J19, J21, J23).
 */
public class CartApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
