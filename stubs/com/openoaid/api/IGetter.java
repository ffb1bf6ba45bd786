/*
 * Stand-in for the OAID library's result callback (com.openoaid.api), which no registry serves.
 */
package com.openoaid.api;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
