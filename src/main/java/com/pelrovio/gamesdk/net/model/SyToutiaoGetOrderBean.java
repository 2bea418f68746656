/*
 * Empty class with no fields or methods.
 */
package com.pelrovio.gamesdk.net.model;

public class SyToutiaoGetOrderBean {
}
