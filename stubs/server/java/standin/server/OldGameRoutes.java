/*
 * Endpoints of the server stand-in for more of the older version's screens (com.raltetix.news.shuqianrb).
 */
package standin.server;

class OldGameRoutes {

    static void register(StandInServer s) {
    }
}
