package com.synero.module.library.widget;

import java.util.List;

/**
 * An adapter whose rows DragItemHelper may reorder: it exposes the list backing the rows.
 */
public interface DragItemData {

    List getDatas();
}
