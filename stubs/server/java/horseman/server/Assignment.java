package horseman.server;

/** Order assignment by dispatchers. */
final class Assignment {
    private Assignment() {
    }

    static void register(StandInServer server) {
    }
}
