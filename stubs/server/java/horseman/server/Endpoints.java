package horseman.server;

/** Registers every endpoint of the server stand-in, area by area. */
final class Endpoints {
    /** The areas whose seed-AREA.json files add to seed.json. */
    static final String[] AREAS = {"users", "duty", "orders", "third", "queries", "assignment", "stores", "riders", "certificates", "reports", "materials", "extras"};

    private Endpoints() {
    }

    static void register(StandInServer server) {
        Files.register(server);
        Reports.register(server);
        Users.register(server);
        Duty.register(server);
        Orders.register(server);
        ThirdOrders.register(server);
        Queries.register(server);
        Assignment.register(server);
        Stores.register(server);
        RiderAdmin.register(server);
        Certificates.register(server);
        ReportForms.register(server);
        Materials.register(server);
        Extras.register(server);
    }
}
