package horseman.server;

/** Store management: lists, settings and assignment rules. */
final class Stores {
    private Stores() {
    }

    static void register(StandInServer server) {
    }
}
