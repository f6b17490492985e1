package horseman.server;

/** Going on and off duty, taking orders and breaks, the heartbeat, push messages and notices. */
final class Duty {
    private Duty() {
    }

    static void register(StandInServer server) {
    }
}
