package com.obdator.engine;

/**
 * Empty; each exception type is its own top-level class.
 */
public class LmExceptions
{
}
