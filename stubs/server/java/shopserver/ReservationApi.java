package shopserver;

/**
 * Part of the stand-in shop server: reservations: venues, activities, contacts, bookings and ratings (jobs J62–J69).
 */
public class ReservationApi extends Api {

    @Override
    public void register(ShopServer server) {
    }
}
