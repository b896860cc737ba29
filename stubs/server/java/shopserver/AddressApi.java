package shopserver;

/**
 * Part of the stand-in shop server: receiving addresses, cities and the serving store of a place (jobs J58–J61).
 */
public class AddressApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
