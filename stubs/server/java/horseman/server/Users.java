package horseman.server;

/** Starting and logging in: version check, operator lookup, device check, SMS code, login, names, config, push token, logout, passwords, personal centre, app checker. */
final class Users {
    private Users() {
    }

    static void register(StandInServer server) {
    }
}
