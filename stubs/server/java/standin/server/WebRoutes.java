/* Endpoints of the server stand-in for web pages, JS bridge pages and uploads. */
package standin.server;

class WebRoutes {

    static void register(StandInServer s) {
    }
}
