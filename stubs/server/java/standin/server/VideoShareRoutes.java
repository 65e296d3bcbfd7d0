/* Endpoints of the server stand-in for short video, sharing and QR codes. */
package standin.server;

class VideoShareRoutes {

    static void register(StandInServer s) {
    }
}
