package horseman.server;

/** Materials: requisition, review and report. */
final class Materials {
    private Materials() {
    }

    static void register(StandInServer server) {
    }
}
