package horseman.server;

/** Certificates (health, NAT, vaccine, driving licence, ID card) and vehicles. */
final class Certificates {
    private Certificates() {
    }

    static void register(StandInServer server) {
    }
}
