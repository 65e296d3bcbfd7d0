/* Endpoints of the server stand-in for payment: cashier, orders, balance. */
package standin.server;

class PayRoutes {

    static void register(StandInServer s) {
    }
}
