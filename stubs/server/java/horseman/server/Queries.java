package horseman.server;

/** Order query, timeout orders and turned orders. */
final class Queries {
    private Queries() {
    }

    static void register(StandInServer server) {
    }
}
