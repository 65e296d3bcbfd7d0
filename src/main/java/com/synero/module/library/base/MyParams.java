package com.synero.module.library.base;

import java.util.HashMap;

/**
 * Request parameters, name to value, handed to the network helpers.
 */
public class MyParams extends HashMap<String, String> {
}
