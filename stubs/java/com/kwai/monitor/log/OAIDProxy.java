/*
 * Stand-in for the Kwai monitor (Turbo) SDK's OAID callback, which no registry serves.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
