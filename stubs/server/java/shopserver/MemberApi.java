package shopserver;

/**
 * Part of the stand-in shop server: member card, profile, invoice titles, cards, coupons, feedback and stores (jobs J46–J57).
 */
public class MemberApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
