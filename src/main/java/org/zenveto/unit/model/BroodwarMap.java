/*
 * Describes a map by its name and a way to open its contents as a stream.
 */
package org.zenveto.unit.model;

import java.io.InputStream;

public interface BroodwarMap {
    String getName();
    InputStream open();
}
