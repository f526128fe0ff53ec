/*
 * Declares an empty class with no fields or methods beyond the default constructor.
 */
package com.dalrador.jm.network;

public class ServiceManager {
}
