package shopserver;

/**
 * Part of the stand-in shop server: scan & go: scan types, the shop cart, vPOS orders, doors and check codes (jobs J30–J37).
 */
public class ScanGoApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
