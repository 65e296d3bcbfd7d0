/* Endpoints of the server stand-in for home tab and news (issue: Home tab and news). */
package standin.server;

class HomeNewsRoutes {

    static void register(StandInServer s) {
    }
}
