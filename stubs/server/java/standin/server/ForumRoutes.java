/* Endpoints of the server stand-in for forum, quick-ask and events. */
package standin.server;

class ForumRoutes {

    static void register(StandInServer s) {
    }
}
