package com.obdator.engine;

/**
 * Holder for all Strada objects
 */
public class StradaObjects {
}
