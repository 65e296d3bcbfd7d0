/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.raltetix.news.shuqianrb.busticket;

import java.io.Serializable;

public class BusTicketModel implements Serializable {
}
