/*
 * An empty serializable model class with no fields or methods.
 */
package com.raltetix.news.shuqianrb.disclosure.model;

import java.io.Serializable;

public class DisClosureAddColumn implements Serializable {
}
