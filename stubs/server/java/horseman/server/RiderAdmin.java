package horseman.server;

/** Rider management and the roster. */
final class RiderAdmin {
    private RiderAdmin() {
    }

    static void register(StandInServer server) {
    }
}
