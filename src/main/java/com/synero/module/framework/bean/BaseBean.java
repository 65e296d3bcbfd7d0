package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * Common base of the app's data beans. It only makes them serialisable, so they can travel in an
 * Intent or a Bundle.
 */
public class BaseBean implements Serializable {
}
