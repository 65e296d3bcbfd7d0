/* Endpoints of the server stand-in for county tab, weather, city services and reports. */
package standin.server;

class CountyRoutes {

    static void register(StandInServer s) {
    }
}
