package horseman.server;

/** Platform authorisation, rider stars, learning, insurance, the smile plan and payment. */
final class Extras {
    private Extras() {
    }

    static void register(StandInServer server) {
    }
}
