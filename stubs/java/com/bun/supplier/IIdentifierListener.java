/*
 * Stand-in for the MSA OAID SDK's result listener, which no registry serves.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
