/* Endpoints of the server stand-in for account: login, registration, user centre, points, messages. */
package standin.server;

class AccountRoutes {

    static void register(StandInServer s) {
    }
}
