/* Endpoints of the server stand-in for the older version's screens. */
package standin.server;

class OldVersionRoutes {

    static void register(StandInServer s) {
    }
}
