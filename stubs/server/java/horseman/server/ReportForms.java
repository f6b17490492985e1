package horseman.server;

/** Reports, monitoring and settlement. */
final class ReportForms {
    private ReportForms() {
    }

    static void register(StandInServer server) {
    }
}
