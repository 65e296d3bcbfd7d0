/* Endpoints of the server stand-in for statistics, push, update, company bank, mobile editing, phone numbers, React Native. */
package standin.server;

class ServicesRoutes {

    static void register(StandInServer s) {
    }
}
