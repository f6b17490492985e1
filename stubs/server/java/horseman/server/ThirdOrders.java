package horseman.server;

/** Third-party orders: grab list, grabbing, steps, delivering and the completed and cancelled lists. */
final class ThirdOrders {
    private ThirdOrders() {
    }

    static void register(StandInServer server) {
    }
}
