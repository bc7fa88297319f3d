/*
 * Names the four kernel socket tables that ProcFs reads.
 */
package com.obdator.engine;

enum Protocol {
    TCP,
    TCP6,
    UDP,
    UDP6
}
