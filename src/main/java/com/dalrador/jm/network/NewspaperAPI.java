/*
 * Declares an empty interface; implementing it adds no methods or behaviour.
 */
package com.dalrador.jm.network;

public interface NewspaperAPI {
}
