package com.synero.module.information.model;

import java.io.Serializable;

/**
 * Answer of the share-event post (api/v1/news/{id}/share). No field of it is read.
 */
public class NewShareEventBean implements Serializable {
}
