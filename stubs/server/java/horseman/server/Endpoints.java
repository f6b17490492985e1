package horseman.server;

/** Registers every endpoint of the server stand-in, area by area. */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StandInServer server) {
        Files.register(server);
    }
}
