package horseman.server;

/** The rider's orders: lists, accepting, rejecting, pickup, transfer, exceptions, detail and completion. */
final class Orders {
    private Orders() {
    }

    static void register(StandInServer server) {
    }
}
